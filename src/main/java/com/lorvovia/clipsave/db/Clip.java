/*
 * Holds one saved clipboard entry as a plain record: id, text, use count, save and last-used
 * timestamps, starred flag and color. It can also move between Android components as a Parcelable.
 * Instances are filled in one of three ways: the full constructor, the setters (as the database
 * helper's row mapper does), or the private Parcel constructor reached through CREATOR. That
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.lorvovia.clipsave.db;

import android.os.Parcel;
import android.os.Parcelable;

public class Clip implements Parcelable{

	int _clip_Id;
	String _clip_Value;
	int _clip_NoOfTimes;
	String _clip_SaveTime;
	String _clip_LastUsedTime;
	boolean _clip_Starred;
	String _clip_Color;
	
	public Clip() { }
	public Clip(int clipId, String clipValue, int clipNoOfTimes,  
			String clipSaveTime, String clipLastUsedTime, boolean clipStarred, String clipColor) {
		this._clip_Id = clipId;
		this._clip_Value = clipValue;
		this._clip_NoOfTimes = clipNoOfTimes;
		this._clip_SaveTime = clipSaveTime;
		this._clip_LastUsedTime = clipLastUsedTime;
		this._clip_Starred = clipStarred;
		this._clip_Color = clipColor;
	}
	/**
	 * Sets only the text; id and use count stay 0, the other strings stay null and starred stays
	 * false until set.
	 */
	public Clip(String clipValue) {	
		this._clip_Value = clipValue;
	}
	
	private Clip(Parcel in) { //READ ORDER MUST BE SAME AS WRITE ORDER
	      _clip_Id = in.readInt();
	      _clip_Value = in.readString();
	      _clip_NoOfTimes = in.readInt();
	      _clip_SaveTime = in.readString();
	      _clip_LastUsedTime = in.readString();
	      // The flag round-trips as an int: writeToParcel writes 1 for true and 0 for false, and
	      // any nonzero value reads back as true.
	      _clip_Starred = in.readInt() != 0;
	      _clip_Color = in.readString();
   }

	public int getClipId() {
		return this._clip_Id;
	}
	public void setClipId(int clipId) {
		this._clip_Id = clipId;
	}
	public String getClipValue() {
		return this._clip_Value;
	}
	public void setClipValue(String clipValue) {
		this._clip_Value = clipValue;
	}
	public String getClipSaveTime() {
		return this._clip_SaveTime;
	}
	public void setClipSaveTime(String clipSaveTime) {
		this._clip_SaveTime = clipSaveTime;
	}
	public int getClipNoOfTimes() {
		return this._clip_NoOfTimes;
	}
	public void setClipNoOfTimes(int clipNumberOfTimes) {
		this._clip_NoOfTimes = clipNumberOfTimes;
	}
	public String getClipLastUsedTime() {
		return this._clip_LastUsedTime;
	}
	public void setClipLastUsedTime(String clipLastUsedTime) {
		this._clip_LastUsedTime = clipLastUsedTime;
	}
	public boolean getClipStarred() {
		return this._clip_Starred;
	}
	public void setClipStarred(boolean clipStarred) {
		this._clip_Starred = clipStarred;
	}
	public String getClipColor() {
		return this._clip_Color;
	}
	public void setClipColor(String clipColor) {
		this._clip_Color = clipColor;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_clip_Id);
		dest.writeString(_clip_Value);
		dest.writeInt(_clip_NoOfTimes);
		dest.writeString(_clip_SaveTime);
		dest.writeString(_clip_LastUsedTime);
		dest.writeInt(_clip_Starred ? 1:0);
		dest.writeString(_clip_Color);
	}
	
	/**
	 * Android calls this creator to rebuild a single clip, or an array of clips, from a Parcel
	 * written by writeToParcel.
	 */
	public static final Parcelable.Creator<Clip> CREATOR
    	= new Parcelable.Creator<Clip>() {

		@Override
		public Clip createFromParcel(Parcel in) {
			return new Clip(in);
		}

		@Override
		public Clip[] newArray(int size) {
			return new Clip[size];
		}
	};
}
