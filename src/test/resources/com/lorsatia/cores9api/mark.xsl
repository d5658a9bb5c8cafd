<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="mark" as="xs:string" select="''" xmlns:xs="http://www.w3.org/2001/XMLSchema"/>
  <xsl:template match="/*">
    <xsl:copy>
      <xsl:attribute name="mark" select="$mark"/>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
