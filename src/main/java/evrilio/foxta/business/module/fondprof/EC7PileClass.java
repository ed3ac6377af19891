/*
 * Maps each of eight pile classes to the pile categories it covers and to a display label. Each
 * class also has two lookup tables keyed by soil type: a maximum Kp factor for
 * EC7PressiometricalSoilType and a maximum Kc factor for EC7PenetrometricalSoilType, each paired
 * with a method that returns the Comment notes to show beside that value. Every constant overrides
 * the five abstract methods with its own chain of identity checks, so adding a constant means
 * writing all five. The Comment objects are built once in the static block and shared by all
 * constants, which only read them when a method is called. A soil type outside a chain yields NaN
 * or an empty array rather than an exception.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.foxta.gui.GUIConstants;

/**
 * Classe de pieu EC7
 */
public enum EC7PileClass implements XMLExportableEnum<EC7PileClass> {
   /**
    * First class. Its Kp values and Kp comment lists match _8 line for line, and its Kc note lists
    * hold the same objects as _8's. Only its Kc values differ: ARGILE_LIMONS is 0.4 here and 0.45
    * in _8, and ROCHE_ALTEREE_OU_FRAGMENTEE is 0.3 here and 0.25 in _8. A change meant for both
    * classes must be made in both.
    */
   _1 {
      @Override
      public EC7PileCategory[] getPileCategories() {
         // A fresh array is built on each call, so a caller may reorder or overwrite it without
         // affecting other callers. Across the eight classes, categories _1 to _20 each appear
         // under exactly one class. This class holds seven of them, with _17 and _18 placed after
         // _5.
         return new EC7PileCategory[]{EC7PileCategory._1, EC7PileCategory._2, EC7PileCategory._3,
               EC7PileCategory._4, EC7PileCategory._5, EC7PileCategory._17, EC7PileCategory._18};
      }

      @Override
      public String toString() {
         // The display text is the class number, a dash, then the label Resource.getLabel returns
         // for the key. This label is fetched on every call, unlike the Comment texts, which are
         // fixed once in the static block.
         return "1 - " + Resource.getLabel("classe_1_ec7");
      }

      @Override
      public double getKpMax(final EC7PressiometricalSoilType type) {
         // Soil types are compared by identity, which is exact for enum constants and lets a null
         // argument fall through every branch to NaN without a NullPointerException.
         // SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE has no branch of its own and shares
         // ARGILE_LIMONS's test. SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE likewise shares
         // SABLES_GRAVES's test.
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return 1.15;
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return 1.10;
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            // CRAIE, MARNE_ET_CALCAIRE_MARNEUX and ROCHE_ALTEREE_OU_FRAGMENTEE all get 1.45 in
            // this class but keep separate branches, so each value can be changed on its own.
            return 1.45;
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 1.45;
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 1.45;
         }
         // Reached for any type not tested above, including null. NaN propagates through
         // arithmetic and makes every comparison false, even NaN == NaN, so callers must test the
         // result with Double.isNaN.
         return Double.NaN;
      }

      @Override
      public Comment[] getKpMaxComments(final EC7PressiometricalSoilType type) {
         // The branches mirror getKpMax one for one, so the note list always describes the same
         // case as the value. In this class every listed type gets C then B, and
         // ROCHE_ALTEREE_OU_FRAGMENTEE adds A at the end. The array order is the order written
         // here.
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            // Every branch here except the last builds the same two-element array, so the
            // repetition is only textual. Keeping one branch per getKpMax branch lets each case be
            // edited on its own.
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B, COMMENT_KP_MAX_A};
         }
         // An unmatched or null type gets an empty array rather than null, so a caller can loop
         // over the result without a null check.
         return new Comment[0];
      }

      @Override
      public double getKcMax(final EC7PenetrometricalSoilType type) {
         // The penetrometrical chain tests a single SOLS_INTERMEDIAIRES constant instead of two
         // tendency types. It therefore has six branches for six types, where the pressiometrical
         // chain has five branches covering seven types.
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            return 0.4;
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return 0.2;
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 0.3;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKcMaxComments(final EC7PenetrometricalSoilType type) {
         // Built from the COMMENT_KP_MAX_* fields, while every other class's Kc notes use
         // COMMENT_KC_MAX_*. The static block makes COMMENT_KC_MAX_B and COMMENT_KC_MAX_C the very
         // same objects as their KP counterparts, so the result is identical either way. Only the
         // A and SHARP notes are distinct objects in the two families.
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            // ROCHE_ALTEREE_OU_FRAGMENTEE is the only Kc case in this class with a third note,
            // COMMENT_KC_MAX_A, appended last.
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B, COMMENT_KC_MAX_A};
         }
         return new Comment[0];
      }
   },
   /**
    * Second class. Its only category is _6. Its note lists carry C alone, with A added for
    * ROCHE_ALTEREE_OU_FRAGMENTEE; B and SHARP never appear in this class.
    */
   _2 {
      @Override
      public EC7PileCategory[] getPileCategories() {
         // A single-element array. Classes _5 and _7 likewise cover one category each, so callers
         // cannot assume more than one.
         return new EC7PileCategory[]{EC7PileCategory._6};
      }

      @Override
      public String toString() {
         // Same pattern as _1's label: the number before the dash is fixed text matching the
         // constant name, and only the part after it comes from the resource key.
         return "2 - " + Resource.getLabel("classe_2_ec7");
      }

      @Override
      public double getKpMax(EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return 1.3;
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            // Example: getKpMax(SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) fails the first test,
            // matches the second, and returns 1.65, the same value as for SABLES_GRAVES.
            return 1.65;
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return 1.6;
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 1.6;
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            // 2.0 for ROCHE_ALTEREE_OU_FRAGMENTEE is the only value in this class above 1.65.
            return 2.0;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKpMaxComments(final EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_A};
         }
         return new Comment[0];
      }

      @Override
      public double getKcMax(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            // Example: getKcMax(ARGILE_LIMONS) matches the first test and returns 0.45.
            // SABLES_GRAVES returns 0.25, and SOLS_INTERMEDIAIRES, CRAIE,
            // MARNE_ET_CALCAIRE_MARNEUX and ROCHE_ALTEREE_OU_FRAGMENTEE all return 0.3.
            return 0.45;
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return 0.25;
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 0.3;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKcMaxComments(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            // Trace: getKcMaxComments(ROCHE_ALTEREE_OU_FRAGMENTEE) fails the five earlier tests
            // and returns {COMMENT_KC_MAX_C, COMMENT_KC_MAX_A}. The first entry is the same object
            // as COMMENT_KP_MAX_C.
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_A};
         }
         return new Comment[0];
      }
   },
   /**
    * Third class, covering categories _7 and _8. It uses the same note pattern as _2: C alone,
    * plus A for ROCHE_ALTEREE_OU_FRAGMENTEE.
    */
   _3 {
      @Override
      public EC7PileCategory[] getPileCategories() {
         // Two categories in ascending order; callers that list them get them in this order.
         return new EC7PileCategory[]{EC7PileCategory._7, EC7PileCategory._8};
      }

      @Override
      public String toString() {
         return "3 - " + Resource.getLabel("classe_3_ec7");
      }

      @Override
      public double getKpMax(EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return 1.55;
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            // 3.2 is the largest Kp max of any class. It is returned for both SABLES_GRAVES and
            // SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE through the shared test.
            return 3.2;
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return 2.35;
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 2.1;
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 2.1;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKpMaxComments(final EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_A};
         }
         return new Comment[0];
      }

      @Override
      public double getKcMax(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            // Kc max is 0.5 for the first three types, then falls to 0.4 for CRAIE and 0.35 for
            // the last two. No other class returns a Kc max as high as 0.5.
            return 0.5;
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return 0.5;
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return 0.5;
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return 0.4;
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 0.35;
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 0.35;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKcMaxComments(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_A};
         }
         return new Comment[0];
      }
   },
   /**
    * Fourth class, covering categories _9 to _12. Its Kc max is 0.4 for every type except
    * ARGILE_LIMONS, which gets 0.45. Its notes follow the same pattern as _2 and _3: C alone, plus
    * A for ROCHE_ALTEREE_OU_FRAGMENTEE.
    */
   _4 {
      @Override
      public EC7PileCategory[] getPileCategories() {
         return new EC7PileCategory[]{EC7PileCategory._9, EC7PileCategory._10, EC7PileCategory._11,
               EC7PileCategory._12};
      }

      @Override
      public String toString() {
         return "4 - " + Resource.getLabel("classe_4_ec7");
      }

      @Override
      public double getKpMax(EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            // 3.1 for the sand test. _6 gives the same 3.1 for these two types, second only to
            // _3's 3.2.
            return 1.35;
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return 3.1;
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return 2.3;
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 2.3;
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 2.3;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKpMaxComments(final EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KP_MAX_C};
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_A};
         }
         return new Comment[0];
      }

      @Override
      public double getKcMax(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            return 0.45;
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return 0.4;
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return 0.4;
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return 0.4;
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 0.4;
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 0.4;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKcMaxComments(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KC_MAX_C};
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_A};
         }
         return new Comment[0];
      }
   },
   /**
    * Fifth class, covering category _13. From here through _7, each note list inserts SHARP after
    * C, so ROCHE_ALTEREE_OU_FRAGMENTEE ends up with three notes: C, SHARP, A.
    */
   _5 {
      @Override
      public EC7PileCategory[] getPileCategories() {
         return new EC7PileCategory[]{EC7PileCategory._13};
      }

      @Override
      public String toString() {
         return "5 - " + Resource.getLabel("classe_5_ec7");
      }

      @Override
      public double getKpMax(EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            // The int literal 1 is widened to 1.0 by the double return type.
            return 1;
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return 1.9;
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return 1.4;
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 1.4;
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            // ROCHE_ALTEREE_OU_FRAGMENTEE gets 1.2 here, below the 1.4 of CRAIE and
            // MARNE_ET_CALCAIRE_MARNEUX. No ordering of values along the chain can be assumed.
            return 1.2;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKpMaxComments(final EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            // Example: getKpMaxComments(ARGILE_LIMONS) returns two notes, COMMENT_KP_MAX_C then
            // COMMENT_KP_MAX_SHARP. For ROCHE_ALTEREE_OU_FRAGMENTEE a third note,
            // COMMENT_KP_MAX_A, follows them.
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP, COMMENT_KP_MAX_A};
         }
         return new Comment[0];
      }

      @Override
      public double getKcMax(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            return 0.35;
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return 0.25;
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            // CRAIE and the two types after it share 0.15, the lowest Kc max in this class.
            return 0.15;
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 0.15;
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 0.15;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKcMaxComments(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            // The Kc notes mirror this class's Kp notes: C and SHARP for each type, plus A for
            // ROCHE_ALTEREE_OU_FRAGMENTEE, using the KC_MAX constants throughout.
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP, COMMENT_KC_MAX_A};
         }
         return new Comment[0];
      }
   },
   /**
    * Sixth class, covering categories _14 and _15. It uses the same C-then-SHARP note pattern as
    * _5 and _7, with its own values.
    */
   _6 {
      @Override
      public EC7PileCategory[] getPileCategories() {
         return new EC7PileCategory[]{EC7PileCategory._14, EC7PileCategory._15};
      }

      @Override
      public String toString() {
         return "6 - " + Resource.getLabel("classe_6_ec7");
      }

      @Override
      public double getKpMax(EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return 1.2;
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return 3.1;
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return 1.7;
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            // MARNE_ET_CALCAIRE_MARNEUX gets 2.2 here, while CRAIE gets 1.7 and
            // ROCHE_ALTEREE_OU_FRAGMENTEE 1.5, so these three types share no value in this class.
            return 2.2;
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 1.5;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKpMaxComments(final EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP, COMMENT_KP_MAX_A};
         }
         return new Comment[0];
      }

      @Override
      public double getKcMax(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            // Kc max is 0.4 for the first three types, then drops to 0.35 for CRAIE and 0.2 for
            // the last two.
            return 0.4;
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return 0.4;
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return 0.4;
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return 0.35;
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 0.2;
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 0.2;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKcMaxComments(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP, COMMENT_KC_MAX_A};
         }
         return new Comment[0];
      }
   },
   /**
    * Seventh class, covering category _16 only. Kp max is 1.0 for every pressiometrical type
    * except ROCHE_ALTEREE_OU_FRAGMENTEE, which gets 1.2.
    */
   _7 {
      @Override
      public EC7PileCategory[] getPileCategories() {
         return new EC7PileCategory[]{EC7PileCategory._16};
      }

      @Override
      public String toString() {
         return "7 - " + Resource.getLabel("classe_7_ec7");
      }

      @Override
      public double getKpMax(EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return 1.0;
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return 1.0;
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return 1.0;
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 1.0;
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 1.2;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKpMaxComments(final EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP};
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_SHARP, COMMENT_KP_MAX_A};
         }
         return new Comment[0];
      }

      @Override
      public double getKcMax(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            // Kc max falls from 0.35 to 0.25, then to 0.15 for SABLES_GRAVES and every type after
            // it.
            return 0.35;
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return 0.25;
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return 0.15;
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return 0.15;
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 0.15;
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 0.15;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKcMaxComments(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP};
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_SHARP, COMMENT_KC_MAX_A};
         }
         return new Comment[0];
      }
   },
   /**
    * Eighth class, covering categories _19 and _20. Apart from _1, it is the only class whose
    * notes include B rather than SHARP.
    */
   _8 {
      @Override
      public EC7PileCategory[] getPileCategories() {
         return new EC7PileCategory[]{EC7PileCategory._19, EC7PileCategory._20};
      }

      @Override
      public String toString() {
         return "8 - " + Resource.getLabel("classe_8_ec7");
      }

      @Override
      public double getKpMax(EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return 1.15;
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return 1.10;
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return 1.45;
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 1.45;
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 1.45;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKpMaxComments(final EC7PressiometricalSoilType type) {
         if (type == EC7PressiometricalSoilType.ARGILE_LIMONS || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PressiometricalSoilType.SABLES_GRAVES || type == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PressiometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B};
         } else if (type == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return new Comment[]{COMMENT_KP_MAX_C, COMMENT_KP_MAX_B, COMMENT_KP_MAX_A};
         }
         return new Comment[0];
      }

      @Override
      public double getKcMax(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            // 0.45 for ARGILE_LIMONS, the same value _2 and _4 use here.
            return 0.45;
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return 0.2;
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return 0.3;
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            return 0.25;
         }
         return Double.NaN;
      }

      @Override
      public Comment[] getKcMaxComments(EC7PenetrometricalSoilType type) {
         if (type == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
            // Uses the COMMENT_KC_MAX_* names. For B and C these are the same objects that _1
            // reaches through COMMENT_KP_MAX_*, so both classes show the same notes.
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.SABLES_GRAVES) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.CRAIE) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_B};
         } else if (type == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
            // Three notes for ROCHE_ALTEREE_OU_FRAGMENTEE: C, B, then A, the same objects _1
            // returns for that type.
            return new Comment[]{COMMENT_KC_MAX_C, COMMENT_KC_MAX_B, COMMENT_KC_MAX_A};
         }
         return new Comment[0];
      }
   };

   /**
    * There is one shared Comment per note, declared without an initializer and assigned in the
    * static block below. Enum constants are created before later static fields, but the constant
    * bodies read these fields only inside methods, not during construction.
    */
   private static final Comment COMMENT_KP_MAX_SHARP;
   private static final Comment COMMENT_KP_MAX_A;
   private static final Comment COMMENT_KP_MAX_B;
   private static final Comment COMMENT_KP_MAX_C;
   private static final Comment COMMENT_KP_MAX_D;
   private static final Comment COMMENT_KC_MAX_SHARP;
   private static final Comment COMMENT_KC_MAX_A;
   private static final Comment COMMENT_KC_MAX_B;
   private static final Comment COMMENT_KC_MAX_C;
   private static final Comment COMMENT_KC_MAX_D;

   static {
      // Each text is fetched through Resource.getLabel once, when the enum class initializes, and
      // wrapped with GUIConstants.NORMAL_STYLE. Later getter calls return these same instances
      // rather than reading the labels again.
      COMMENT_KP_MAX_SHARP = new Comment(Resource.getLabel("comment_kp_max_sharp"), GUIConstants.NORMAL_STYLE);
      COMMENT_KP_MAX_A = new Comment(Resource.getLabel("comment_kp_max_a"), GUIConstants.NORMAL_STYLE);
      COMMENT_KP_MAX_B = new Comment(Resource.getLabel("comment_kp_max_b"), GUIConstants.NORMAL_STYLE);
      COMMENT_KP_MAX_C = new Comment(Resource.getLabel("comment_kp_max_c"), GUIConstants.NORMAL_STYLE);
      COMMENT_KP_MAX_D = new Comment(Resource.getLabel("comment_kp_max_d"), GUIConstants.NORMAL_STYLE);
      COMMENT_KC_MAX_SHARP = new Comment(Resource.getLabel("comment_kc_max_sharp"), GUIConstants.NORMAL_STYLE);
      COMMENT_KC_MAX_A = new Comment(Resource.getLabel("comment_kc_max_a"), GUIConstants.NORMAL_STYLE);
      // B and C are not built a second time: the Kc names point at the same objects as the Kp
      // names. As a result, a Kc note list and a Kp note list can share entries, and an identity
      // check between them succeeds.
      COMMENT_KC_MAX_B = COMMENT_KP_MAX_B;
      COMMENT_KC_MAX_C = COMMENT_KP_MAX_C;
      COMMENT_KC_MAX_D = new Comment(Resource.getLabel("comment_kc_max_d"), GUIConstants.NORMAL_STYLE);
   }

   /**
    * Retourne les categories de pieux concernees
    * 
    * @return
    */
   public abstract EC7PileCategory[] getPileCategories();

   /**
    * Retourne la valeur Kp max pour la classe de pieu et le type de sol donne
    * 
    * @param type
    * @return
    */
   public abstract double getKpMax(final EC7PressiometricalSoilType type);

   /**
    * Retourne les comments associes pour les coeffs Kp max
    * 
    * @param type
    * @return
    */
   public abstract Comment[] getKpMaxComments(final EC7PressiometricalSoilType type);

   /**
    * Retourne la valeur Kc max associe le type de sol et le pieu
    * 
    * @param type
    * @return
    */
   public abstract double getKcMax(final EC7PenetrometricalSoilType type);

   /**
    * Retourne les comments associes pour les coeffs Kc max
    * 
    * @param type
    * @return
    */
   public abstract Comment[] getKcMaxComments(EC7PenetrometricalSoilType type);
}
