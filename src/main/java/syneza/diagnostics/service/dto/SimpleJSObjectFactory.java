/*
 * Wraps a map of values as a SimpleJSObject whose getMember looks keys up in that map; the map is
 * given directly or parsed with Jackson from a JSON object text.
 */
package syneza.diagnostics.service.dto;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.beans.ConstructorProperties;
import java.util.Map;

import javax.inject.Inject;

public class SimpleJSObjectFactory {

	private final ObjectMapper objectMapper;

	public SimpleJSObject createJSObject(final Map<String, Object> values) {
		return new SimpleJSObject() {

			@Override
			public Object getMember(String key) {
				// Reads the captured map at each call, so later changes to it show through; an
				// absent key gives null.
				return values.get(key);
			}
		};
	}

	public SimpleJSObject createJSObject(String json) throws Exception {

		TypeReference<Map<String, Object>> typeRef = new TypeReference<Map<String, Object>>() {
		};

		Map<String, Object> values = objectMapper.readValue(json, typeRef);

		return createJSObject(values);
	}

	@Inject
	@ConstructorProperties("objectMapper")
	public SimpleJSObjectFactory(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}
}
