package sv.data;

public class TimeValue{
	
	private float absolute;
	private String strtime;
	/**
	 * Each constructor sets only one of the two fields. The other stays 0 or null.
	 */
	public TimeValue(float absTime){
			this.absolute = absTime;
	}
	public TimeValue(String str_time){
			this.strtime = str_time;
	}
	public float getAbsTime(){
		return absolute;
	}
	/**
	 * The time as shown to the user: the absolute time.
	 */
	public float getRelTime(){
		return absolute;
	}
	public String getStrTime(){
		return strtime;
	}
}
