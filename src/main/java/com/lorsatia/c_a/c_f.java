package com.lorsatia.c_a;

import com.lorsatia.api.Briefcase;
import com.lorsatia.api.BriefcaseItem;
import com.lorsatia.core2.ComparisonConfig;

import java.util.List;

/**
 * The briefcase that {@link com.lorsatia.api.BriefcaseFactory} makes: the engine's
 * {@link ComparisonConfig}, whose slots are the briefcase's items, looked up by their ids.
 */
public class c_f extends ComparisonConfig implements Briefcase {

  public c_f() {
    super();
  }

  /**
   * @param featureFlags the list passed to {@code BriefcaseFactory.newBriefcase(List)}; nothing
   *          in the product says what it holds, so it is not read.
   */
  public c_f(List featureFlags) {
    this();
  }

  /**
   * @return the item with the id, or null where the briefcase holds no item of that id
   *         (the symbol tables, properties, prefix map and error listener are not briefcase items).
   */
  public BriefcaseItem getItem(int id) {
    Object item;
    switch (id) {
      case ELEMENT_DICT:
        item = textOptions;
        break;
      case ATTRIBUTE_DICT:
        item = xmlOptions;
        break;
      case PCDATA_DICT:
        item = stringPool;
        break;
      case PROPERTIES:
        item = contentHandler;
        break;
      case PREFIX_MAP:
        item = matcher;
        break;
      case INPUT_DOC1:
        item = leftSelector;
        break;
      case INPUT_DOC2:
        item = rightSelector;
        break;
      case OUTPUT_DOC:
        item = mapper;
        break;
      case ERROR_LOG:
        item = errorListener;
        break;
      default:
        item = null;
    }
    if (item instanceof BriefcaseItem) {
      ((BriefcaseItem) item).setBriefcaseItemID(this, id);
      return (BriefcaseItem) item;
    }
    return null;
  }
}
