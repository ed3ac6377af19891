/*
 * Three reference standards as XML-exportable enum values, whose toString gives the printed
 * designation rather than the constant name; for example, NF_EN_12699 shows as "NF EN 12699".
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.xml.XMLExportableEnum;

public enum EC7ReferenceStandard implements XMLExportableEnum<EC7ReferenceStandard> {
  
  NF_EN_1536 {
    @Override
    public String toString() {
      return "NF EN 1536";
    }
  }, 
  
  NF_EN_12699 {
    @Override
    public String toString() {
      return "NF EN 12699";
    }    
  }, 
  
  NF_EN_1536_14199_12699 {
    @Override
    public String toString() {
      return "NF EN 1536/14199/12699";
    }      
  }; 
  
}
