/*
 * Enumerates the version types, each with a label looked up by key and a complementary feature
 * code; getVersionType maps a code back to its constant.
 */
package evrilio.foxta.business;

import java.util.stream.Stream;

import evrilio.common.Resource;

public enum VersionType {
	COMPLETE {
		@Override public int getComplementaryFeatureCode() {return 26;}
		@Override public String toString() {return Resource.getLabel("complete");}
	},
	LT {
		@Override public int getComplementaryFeatureCode() {return 27;}
		@Override public String toString() {return Resource.getLabel("lt");}
	},
	PILES {
		@Override public int getComplementaryFeatureCode() {return 28;}
		@Override public String toString() {return Resource.getLabel("pieux2");}
	},
	EVALUATION {
		@Override public int getComplementaryFeatureCode() {return 0;}
		@Override public String toString() {return Resource.getLabel("evaluation");}
	};
	
	public abstract int getComplementaryFeatureCode();
	
	/**
	 * Streams every constant and keeps one whose code matches, returning null when none does: 27
	 * gives LT, while 5 gives null. The four codes 26, 27, 28 and 0 are distinct, so at most one
	 * constant can match.
	 */
	public static VersionType getVersionType(int complementaryFeatureCode) {
		return Stream.of(values())
			.filter(versionType -> versionType.getComplementaryFeatureCode()==complementaryFeatureCode)
			.findAny()
			.orElse(null);
	}
}
