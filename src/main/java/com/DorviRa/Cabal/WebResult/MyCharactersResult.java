package com.DorviRa.Cabal.WebResult;

import android.util.Pair;

import com.DorviRa.Cabal.Data.Tuple4;

import java.util.LinkedHashMap;

public class MyCharactersResult extends WebResultBase{

	public void SetMyCharacter(int serverGroupIndex, int serverIndex, 
			int classIndex, int level, int force, String userName)
	{
		myCharacters.put(new Pair<Integer, Integer>(serverGroupIndex, serverIndex), 
				new Tuple4<Integer, Integer, Integer, String>(classIndex, level, force, userName));
	}
	
	public LinkedHashMap<Pair<Integer, Integer>, Tuple4<Integer, Integer, Integer, String>> GetMyCharacters()
	{
		return myCharacters;
	}
	
	LinkedHashMap<Pair<Integer, Integer>, Tuple4<Integer, Integer, Integer, String>> myCharacters
		= new LinkedHashMap<Pair<Integer,Integer>, Tuple4<Integer,Integer,Integer, String>>();
}
