/*
 * A contract for types that can render themselves as a JSON string.
 */
package syneza.cardtocloud;

public interface JsonObject {
	String toJson();
}
