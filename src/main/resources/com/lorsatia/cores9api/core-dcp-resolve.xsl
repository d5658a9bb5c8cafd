<?xml version="1.0" encoding="UTF-8"?>
<!--
  Resolves the parameters of a DCP file (DPFileLoader.loadTransformer/applyTransformer).
  Input: the DCP document. Parameter: $overrides, an element whose <parameter name="..." value="..."/>
  children give the caller's values. Output: the DCP with
   - each declared parameter carrying its value in @value (the override, else its default value);
   - each @parameterRef replaced by @literalValue holding that parameter's value;
   - each filter carrying @enabled, from its @if and @unless parameters;
   - each extension point element carrying in @extensionPoint the DocumentComparator.ExtensionPoint names it fills.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:dcp="http://www.lorsatia.com/ns/dcp"
    exclude-result-prefixes="xs dcp">

  <!-- the DCP's indentation: DCPConfiguration reads every child of an option group as an element -->
  <xsl:strip-space elements="*"/>

  <xsl:param name="overrides" as="node()?" select="()"/>

  <xsl:variable name="root" select="/*"/>

  <xsl:function name="dcp:parameterValue" as="xs:string">
    <xsl:param name="name" as="xs:string"/>
    <xsl:variable name="declared" select="$root/pipelineParameters/*[@name = $name]"/>
    <xsl:variable name="override" select="($overrides//parameter[@name = $name])[last()]"/>
    <xsl:if test="empty($declared)">
      <xsl:message terminate="yes">Undeclared parameter: <xsl:value-of select="$name"/></xsl:message>
    </xsl:if>
    <xsl:sequence select="if ($override) then string($override/@value) else string($declared[1]/@defaultValue)"/>
  </xsl:function>

  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>

  <!-- the root keeps the DCP's base URI, against which the filters' relative paths resolve -->
  <xsl:template match="/*">
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:if test="exists(base-uri(.)) and not(@xml:base)">
        <xsl:attribute name="xml:base" select="base-uri(.)"/>
      </xsl:if>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="pipelineParameters/*">
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:attribute name="value" select="dcp:parameterValue(@name)"/>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="@parameterRef">
    <xsl:attribute name="literalValue" select="dcp:parameterValue(.)"/>
  </xsl:template>

  <xsl:template match="filter">
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:attribute name="enabled"
          select="(not(@if) or dcp:parameterValue(@if) = 'true') and (not(@unless) or dcp:parameterValue(@unless) != 'true')"/>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="extensionPoints/inputPreFlatteningPoint | extensionPoints/*/*[not(self::filter)]">
    <xsl:variable name="points" as="xs:string*">
      <xsl:variable name="place" select="local-name()"/>
      <xsl:choose>
        <xsl:when test="$place = 'inputPreFlatteningPoint'">PRE_FLATTENING</xsl:when>
        <xsl:otherwise>
          <xsl:variable name="table" select="if ($place = 'preTablePoint') then 'PRE_TABLE'
              else if ($place = 'postTablePoint') then 'POST_TABLE'
              else if ($place = 'preAttributePoint') then 'PRE_ATTRIBUTE' else 'FINAL'"/>
          <xsl:variable name="group" select="local-name(..)"/>
          <xsl:sequence select="if ($group = ('inputExtensionPoints', 'inputAExtensionPoints')) then concat('INPUT_A_', $table) else ()"/>
          <xsl:sequence select="if ($group = ('inputExtensionPoints', 'inputBExtensionPoints')) then concat('INPUT_B_', $table) else ()"/>
          <xsl:sequence select="if ($group = 'outputExtensionPoints') then concat('OUTPUT_', $table) else ()"/>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:attribute name="extensionPoint" select="string-join($points, ' ')"/>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
