/*
 * Part of the backend stand-in (see Backend): a member's last uploaded position, in the shape of
 * the app's PersonalEntity.
 */
package backend;

public class Position {
    public String customerId;
    public double latitude;
    public double longitude;
    public String uploadtime;
    public String postionSourceName;
    /** What a safe area of this member is saved under (safetyregionsetting/save.do's refId). */
    public String refId;
}
