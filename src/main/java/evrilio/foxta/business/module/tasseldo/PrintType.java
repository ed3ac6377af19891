/*
 * Lists the print levels. Each level carries both a localized label, fetched through Resource in
 * toString, and a fixed integer code from getCode, 0 to 3 in declaration order. getPrintType maps
 * an integer back to a constant.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum PrintType implements XMLExportableEnum<PrintType>, CodedEnum {
    NORMAL_PRINT {
        @Override
        public String toString() {
            return Resource.getLabel("impression_normale");
        }

        @Override
        public int getCode() {
            return 0;
        }
    },
    EXTENDED_PRINT {
        @Override
        public String toString() {
            return Resource.getLabel("impression_detaillee");
        }

        @Override
        public int getCode() {
            return 1;
        }
    },
    EXTENDED_PRINT_2 {
        @Override
        public String toString() {
            return Resource.getLabel("impression_detaillee_2");
        }

        @Override
        public int getCode() {
            return 2;
        }
    },
    EXTENDED_PRINT_3 {
        @Override
        public String toString() {
            return Resource.getLabel("impression_detaillee_3");
        }

        @Override
        public int getCode() {
            return 3;
        }
    };

    /**
     * Works as the inverse of getCode only for 0, 1 and 2. Every other value falls through to
     * EXTENDED_PRINT_3, so 3, -1 and 7 all give EXTENDED_PRINT_3.
     */
    public static PrintType getPrintType(int ldkValue) {
        if (ldkValue == 0) {
            return NORMAL_PRINT;
        } else if (ldkValue == 1) {
            return EXTENDED_PRINT;
        } else if (ldkValue == 2) {
            return EXTENDED_PRINT_2;
        } else {
            return EXTENDED_PRINT_3;
        }
    }
}
