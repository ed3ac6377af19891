/*
 * Exposes two point tables through get(String), chosen by the two code constants; get(int) and any
 * other code return null.
 */
package evrilio.foxta.file;

import java.io.InputStream;

import evrilio.common.List2;

public class B04Decoder extends Decoder {

	public static final String CODE_POINTS_FROTTEMENT = "CODE_POINTS_FROTTEMENT";
	public static final String CODE_POINTS_EFFORT_POINTE = "CODE_POINTS_EFFORT_POINTE";
	
	private List2<Double[]> _tabPointsFrottement;
	private List2<Double[]> _tabPointsEffortsPointe;
	
	public B04Decoder(InputStream fileInputStream) {

	}
	
	public List2<Integer> get(int nombre) {
		return null;		
	}

	/**
	 * Compares with the constant on the left, so a null code returns null instead of throwing.
	 */
	public List2<Double[]> get(String code) {
		if(B04Decoder.CODE_POINTS_FROTTEMENT.equals(code)) {
			return _tabPointsFrottement;
		}
		else if(B04Decoder.CODE_POINTS_EFFORT_POINTE.equals(code)) {
			return _tabPointsEffortsPointe;
		}
		else {
			return null;
		}
	}
}
