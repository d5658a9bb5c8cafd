package com.lorsatia.license;

public class LorsaTiaLicenseExtra {

  private int majorVersion;
  private int minorVersion;
  private boolean evaluation;
  private int serial;
  private String company;
  private String contactName;
  private String contactEmail;
  private int nodeLimit;


  

  /**
   * @return the majorVersion
   */
  public int getMajorVersion() {
    return majorVersion;
  }

  /**
   * @param majorVersion the majorVersion to set
   */
  public void setMajorVersion(int majorVersion) {
    this.majorVersion = majorVersion;
  }

  /**
   * @return the minorVersion
   */
  public int getMinorVersion() {
    return minorVersion;
  }

  /**
   * @param minorVersion the minorVersion to set
   */
  public void setMinorVersion(int minorVersion) {
    this.minorVersion = minorVersion;
  }

  /**
   * @return the evaluation
   */
  public boolean isEvaluation() {
    return evaluation;
  }

  /**
   * @param evaluation the evaluation to set
   */
  public void setEvaluation(boolean evaluation) {
    this.evaluation = evaluation;
  }

  /**
   * @return the serial
   */
  public int getSerial() {
    return serial;
  }

  public void setNodeLimit (int nodeLimit){
    this.nodeLimit = nodeLimit;
   }


  
  public int getNodeLimit() {
    return nodeLimit;
  }

  /**
   * @param serial the serial to set
   */
  public void setSerial(int serial) {
    this.serial = serial;
  }
  
  /**
   * @return the company
   */
  public String getCompany() {
    return company;
  }

  /**
   * @param company
   */
  public void setCompany(String company) {
    this.company = company;
  }

  /**
   * @return the contactName
   */
  public String getContactName() {
    return contactName;
  }

  /**
   * @param contactName the contactName to set
   */
  public void setContactName(String contactName) {
    this.contactName = contactName;
  }

  /**
   * @return the contactEmail
   */
  public String getContactEmail() {
    return contactEmail;
  }

  /**
   * @param contactEmail the contactEmail to set
   */
  public void setContactEmail(String contactEmail) {
    this.contactEmail = contactEmail;
  }

}
