/*
 * A read-only JSObject base in which calling, evaluating, setting, removing or slot access throws
 * UnsupportedOperationException, naming the method or member when there is one. Code that tries
 * anything other than reading a member therefore fails at once, and getMember is left to
 * subclasses.
 */
package syneza.diagnostics.service.dto;

import netscape.javascript.JSObject;

/**
 * A JSObject that only answers its members, as a page's request gives them.
 */
public abstract class SimpleJSObject extends JSObject {

	@Override
	public Object call(String methodName, Object... args) {
		throw new UnsupportedOperationException(methodName);
	}

	@Override
	public Object eval(String s) {
		throw new UnsupportedOperationException(s);
	}

	@Override
	public void setMember(String name, Object value) {
		throw new UnsupportedOperationException(name);
	}

	@Override
	public void removeMember(String name) {
		throw new UnsupportedOperationException(name);
	}

	@Override
	public Object getSlot(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setSlot(int index, Object value) {
		throw new UnsupportedOperationException();
	}
}
