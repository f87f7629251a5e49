/*
 * Maps each pair of server index and character index to a tuple of level, battle style, nation and
 * name, keeping the order of insertion.
 */
package com.DorviRa.Cabal.WebResult;

import android.util.Pair;

import com.DorviRa.Cabal.Data.Tuple4;

import java.util.LinkedHashMap;

public class MyCharactersResult extends WebResultBase{

	public void SetMyCharacter(int serverIndex, int characterIndex, 
			int level, int battleStyle, int nation, String name)
	{
		// android.util.Pair compares by contents, so a repeated pair replaces the earlier tuple
		// but keeps its original position in iteration order.
		myCharacters.put(new Pair<Integer, Integer>(serverIndex, characterIndex), 
				new Tuple4<Integer, Integer, Integer, String>(level, battleStyle, nation, name));
	}
	
	public LinkedHashMap<Pair<Integer, Integer>, Tuple4<Integer, Integer, Integer, String>> GetMyCharacters()
	{
		return myCharacters;
	}
	
	LinkedHashMap<Pair<Integer, Integer>, Tuple4<Integer, Integer, Integer, String>> myCharacters
		= new LinkedHashMap<Pair<Integer,Integer>, Tuple4<Integer,Integer,Integer, String>>();
}
