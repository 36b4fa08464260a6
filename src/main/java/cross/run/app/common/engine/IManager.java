/*
 * Byte ids naming manager kinds; ManagerFactory keys its cache by them, and managerId reports an
 * implementation's own id.
 */
package cross.run.app.common.engine;


public interface IManager {
	public static final byte ACTIVITY_ID = 0x00;
	public static final byte NETWOTK_ID = 0x01;
	public static final byte FRAGMENT =0x02;
	public static final byte PLATE_ID =0x03;
	public static final byte VIDEO_ID =0x04;
	
	public abstract byte managerId();
}
