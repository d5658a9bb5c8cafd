<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <xsl:message terminate="yes">stylesheet refuses the input</xsl:message>
  </xsl:template>
</xsl:stylesheet>
