package com.lorsatia.cores9api.config;

import com.lorsatia.pipe.filters.LexicalPreservationBase.PreserveItem;

import java.util.EnumSet;

/**
 * Configures the lexical preservation of the input documents: which lexical items
 * (doctype, entity references, CDATA sections, comments, processing instructions...)
 * are preserved through the comparison, how each is processed when it differs between
 * the inputs, and how it is represented in the result.
 */
public class LexicalPreservationConfig {
  private boolean preserveCDATA;
  private boolean preserveXMLDeclaration;
  private boolean preserveComments;
  private boolean preserveContentModel;
  private boolean preserveDefaultAttributeInfo;
  private boolean preserveDoctype;
  private boolean preserveEntityReferences;
  private boolean preserveEntityReplacementText;
  private boolean preserveIgnorableWhitespace;
  private boolean preserveDocumentLocation;
  private boolean preserveNestedEntityReferences;
  private boolean preserveProcessingInstructions;

  private PreservationOutputType defaultOutputType = PreservationOutputType.AUTOMATIC;
  private PreservationProcessingMode defaultProcessingMode = PreservationProcessingMode.AUTOMATIC;
  private AdvancedEntityRefUsage advancedEntityReferenceUsage = AdvancedEntityRefUsage.AUTOMATIC;
  private PreservationProcessingMode outerPiAndCommentProcessingMode = null;
  private DefaultAttProcessingMode defaultAttributeInfoProcessingMode = null;
  private PreservationOutputType cdataOutputType = null;
  private PreservationOutputType xmlDeclarationOutputType = null;
  private PreservationOutputType commentOutputType = null;
  private PreservationOutputType defaultAttributeInfoOutputType = null;
  private PreservationOutputType doctypeOutputType = null;
  private PreservationOutputType entityRefOutputType = null;
  private PreservationOutputType processingInstructionOutputType = null;
  private PreservationOutputType ignorableWhitespaceOutputType = null;
  private PreservationProcessingMode cdataProcessingMode = null;
  private PreservationProcessingMode xmlDeclarationProcessingMode = null;
  private PreservationProcessingMode commentProcessingMode = null;
  private PreservationProcessingMode doctypeProcessingMode = null;
  private PreservationProcessingMode entityRefProcessingMode = null;
  private PreservationProcessingMode processingInstructionProcessingMode = null;
  private PreservationProcessingMode ignorableWhitespaceProcessingMode = null;

  /**
   * Creates a configuration preserving the items of the given preset.
   * @param presetMode the preset group of items to preserve
   */
  public LexicalPreservationConfig(PresetPreservationMode presetMode) {
    preserveCDATA = true;
    preserveXMLDeclaration = true;
    preserveComments = true;
    preserveContentModel = true;
    preserveDefaultAttributeInfo = true;
    preserveDoctype = true;
    preserveEntityReferences = true;
    preserveEntityReplacementText = true;
    preserveIgnorableWhitespace = true;
    preserveDocumentLocation = true;
    preserveNestedEntityReferences = presetMode == PresetPreservationMode.NESTED_ENTITY_REF;
    preserveProcessingInstructions = true;
  }

  public void setPreserveCDATA(boolean preserve) {
    this.preserveCDATA = preserve;
  }

  public void setPreserveXMLDeclaration(boolean preserve) {
    this.preserveXMLDeclaration = preserve;
  }

  public void setPreserveComments(boolean preserve) {
    this.preserveComments = preserve;
  }

  public void setPreserveContentModel(boolean preserve) {
    this.preserveContentModel = preserve;
  }

  public void setPreserveDefaultAttributeInfo(boolean preserve) {
    this.preserveDefaultAttributeInfo = preserve;
  }

  public void setPreserveDoctype(boolean preserve) {
    this.preserveDoctype = preserve;
  }

  public void setPreserveEntityReferences(boolean preserve) {
    this.preserveEntityReferences = preserve;
  }

  public void setPreserveEntityReplacementText(boolean preserve) {
    this.preserveEntityReplacementText = preserve;
  }

  public void setPreserveIgnorableWhitespace(boolean preserve) {
    this.preserveIgnorableWhitespace = preserve;
  }

  public void setPreserveDocumentLocation(boolean preserve) {
    this.preserveDocumentLocation = preserve;
  }

  public void setPreserveNestedEntityReferences(boolean preserve) {
    this.preserveNestedEntityReferences = preserve;
  }

  public void setPreserveProcessingInstructions(boolean preserve) {
    this.preserveProcessingInstructions = preserve;
  }

  public void setDefaultOutputType(PreservationOutputType value) {
    this.defaultOutputType = value;
  }

  public void setDefaultProcessingMode(PreservationProcessingMode value) {
    this.defaultProcessingMode = value;
  }

  public void setAdvancedEntityReferenceUsage(AdvancedEntityRefUsage value) {
    this.advancedEntityReferenceUsage = value;
  }

  public void setOuterPiAndCommentProcessingMode(PreservationProcessingMode value) {
    this.outerPiAndCommentProcessingMode = value;
  }

  public void setDefaultAttributeInfoProcessingMode(DefaultAttProcessingMode value) {
    this.defaultAttributeInfoProcessingMode = value;
  }

  public void setCDATAOutputType(PreservationOutputType value) {
    this.cdataOutputType = value;
  }

  public void setXMLDeclarationOutputType(PreservationOutputType value) {
    this.xmlDeclarationOutputType = value;
  }

  public void setCommentOutputType(PreservationOutputType value) {
    this.commentOutputType = value;
  }

  public void setDefaultAttributeInfoOutputType(PreservationOutputType value) {
    this.defaultAttributeInfoOutputType = value;
  }

  public void setDoctypeOutputType(PreservationOutputType value) {
    this.doctypeOutputType = value;
  }

  public void setEntityRefOutputType(PreservationOutputType value) {
    this.entityRefOutputType = value;
  }

  public void setProcessingInstructionOutputType(PreservationOutputType value) {
    this.processingInstructionOutputType = value;
  }

  public void setIgnorableWhitespaceOutputType(PreservationOutputType value) {
    this.ignorableWhitespaceOutputType = value;
  }

  public void setCDATAProcessingMode(PreservationProcessingMode value) {
    this.cdataProcessingMode = value;
  }

  public void setXMLDeclarationProcessingMode(PreservationProcessingMode value) {
    this.xmlDeclarationProcessingMode = value;
  }

  public void setCommentProcessingMode(PreservationProcessingMode value) {
    this.commentProcessingMode = value;
  }

  public void setDoctypeProcessingMode(PreservationProcessingMode value) {
    this.doctypeProcessingMode = value;
  }

  public void setEntityRefProcessingMode(PreservationProcessingMode value) {
    this.entityRefProcessingMode = value;
  }

  public void setProcessingInstructionProcessingMode(PreservationProcessingMode value) {
    this.processingInstructionProcessingMode = value;
  }

  public void setIgnorableWhitespaceProcessingMode(PreservationProcessingMode value) {
    this.ignorableWhitespaceProcessingMode = value;
  }

  /**
   * Gets the lexical items this configuration preserves, as the preservation filters name them.
   * @return the set of preserved items
   */
  public EnumSet<PreserveItem> toPreserveItemEnumSet() {
    EnumSet<PreserveItem> items = EnumSet.noneOf(PreserveItem.class);
    if (preserveDoctype) items.add(PreserveItem.DOCTYPE);
    if (preserveXMLDeclaration) items.add(PreserveItem.XML_DECL);
    if (preserveDefaultAttributeInfo) items.add(PreserveItem.ATTRIBUTES);
    if (preserveEntityReferences) items.add(PreserveItem.ENTITY_REF);
    if (preserveNestedEntityReferences) items.add(PreserveItem.INNER_ENTITY_REF);
    if (preserveEntityReplacementText) items.add(PreserveItem.ENTITY_REPLACEMENT_TEXT);
    if (preserveCDATA) items.add(PreserveItem.CDATA);
    if (preserveComments) items.add(PreserveItem.COMMENT);
    if (preserveProcessingInstructions) items.add(PreserveItem.PROCESS_INST);
    if (preserveIgnorableWhitespace) items.add(PreserveItem.IGNORABLE_WHITESPACE);
    if (preserveContentModel) items.add(PreserveItem.CONTENT_MODEL);
    if (preserveDocumentLocation) items.add(PreserveItem.DOCUMENT_LOCATION);
    return items;
  }
}
