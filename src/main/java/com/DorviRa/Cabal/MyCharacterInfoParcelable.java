/*
 * Wraps a SetMyCharacterInfo2 reference behind the Parcelable interface and returns it through
 * getMyCharInfo; the no-argument and Parcel constructors leave the reference null.
 */
package com.DorviRa.Cabal;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCharacterInfoParcelable implements Parcelable {

	private SetMyCharacterInfo2 myCharInfo;
	/**
	 * Android looks up this static CREATOR to rebuild instances; createFromParcel delegates to the
	 * Parcel constructor and newArray allocates an array of nulls.
	 */
	public static final Parcelable.Creator<MyCharacterInfoParcelable> CREATOR = new Parcelable.Creator<MyCharacterInfoParcelable>() {

		@Override
		public MyCharacterInfoParcelable createFromParcel(Parcel source) {
			return new MyCharacterInfoParcelable(source);
		}
		
		@Override
		public MyCharacterInfoParcelable[] newArray(int size) {			
			return new MyCharacterInfoParcelable[size];
		}		
	};
	
	public MyCharacterInfoParcelable() { this.myCharInfo = null; }
	public MyCharacterInfoParcelable(SetMyCharacterInfo2 myCharInfo) { this.myCharInfo = myCharInfo; }
	public MyCharacterInfoParcelable(Parcel in) {
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public SetMyCharacterInfo2 getMyCharInfo() {
		return myCharInfo;
	}
}
