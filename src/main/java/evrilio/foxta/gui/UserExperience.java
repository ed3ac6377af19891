/*
 * Maps a memory usage ratio to one of four ratings and shows each rating as a localized label
 * looked up through Resource.
 */
package evrilio.foxta.gui;

import evrilio.common.Resource;

public enum UserExperience {
	EXCELLENT,
	GOOD,
	MEAN,
	BAD;
	
	public String toString() {
		switch (this) {
			case EXCELLENT : return Resource.getLabel("excellente");
			case GOOD : return Resource.getLabel("bonne");
			case MEAN : return Resource.getLabel("moyenne");
			case BAD : return Resource.getLabel("mauvaise");
			default : return "Illegal implementation state!";
		}
	}
	
	/**
	 * Bounds are inclusive: 0.5 gives EXCELLENT, 0.8 GOOD, 0.85 MEAN and anything above 0.9 BAD.
	 * NaN fails every comparison and so gives BAD.
	 */
	public static UserExperience getUserExperience(double memoryRatio) {
		if(memoryRatio <= 0.5)
			return EXCELLENT;
		if(memoryRatio <= 0.8)
			return GOOD;
		if(memoryRatio <= 0.9)
			return MEAN;
		return BAD;
	}
}
