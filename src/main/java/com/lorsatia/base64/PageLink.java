/*
 * Mutable holder for a named, authored range of pages with a summary and a location. It is filled
 * through the six-argument constructor and changed by its setters.
 */
package com.lorsatia.base64;

public class PageLink {
  private String name = null;
  private String author = null;
  private String summary = null;
  private int startPage;
  private int endPage;
  private String location;
 
  /**
   * Being private, this stops outside code from creating an empty instance, so callers must supply
   * all six values.
   */
  private PageLink(){}

  /**
   * No check ties startPage to endPage or rejects null strings, and every value is stored as
   * given.
   */
  public PageLink(String name, String author, String summary, int startPage, int endPage, String location) {
    this.name = name;
    this.author = author;
    this.summary = summary;
    this.startPage = startPage;
    this.endPage = endPage;
    this.location = location;
  }
  
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getStartPage() {
    return startPage;
  }

  public void setStartPage(int startPage) {
    this.startPage = startPage;
  }

  public int getEndPage() {
    return endPage;
  }

  public void setEndPage(int endPage) {
    this.endPage = endPage;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }
  
}
