/*
 * A pair of mid and vid strings that is compared by value.
 */
package syneza.cardtocloud.hst.common;

import lombok.Value;

@Value
public class HSTDeviceType {
	String mid;
	String vid;
}
