<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="suffix" select="''"/>
  <xsl:template match="@*|node()"><xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy></xsl:template>
  <xsl:template match="text()"><xsl:value-of select="concat(upper-case(.), $suffix)"/></xsl:template>
</xsl:stylesheet>
