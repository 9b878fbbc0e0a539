package com.video.light.best.callflash.rate;

import java.util.Random;

public class RatePolicy{
	
	public static boolean isNumeric(String str){
		// Accepts digits only: null, empty, signed or spaced strings give false.
		return str != null && str.matches("^\\d+$");
	}
	
	// True when a random number from 1 to offset does not exceed percentage
	public static Boolean checkPercent(int offset, String percentage){
		if ( isNumeric(percentage) ){
			Random r = new Random();
			// offset must be positive, or nextInt throws.
			int rand = r.nextInt(offset)+1;
			return rand <= Integer.parseInt(percentage);
		}
		return false;
	}
}
