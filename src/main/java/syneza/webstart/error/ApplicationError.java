/*
 * Fixed catalogue of error codes, each tied to the HTTP status its reply should carry: the four
 * device errors give 404 and the rest give 500. getByErrorCode turns a code string back into its
 * constant, which CallbackErrorMapper uses to pick a response status.
 */
package syneza.webstart.error;

import java.beans.ConstructorProperties;

import javax.servlet.http.HttpServletResponse;

public enum ApplicationError {

	DEVICE_NOT_FOUND("deviceNotFoundError", HttpServletResponse.SC_NOT_FOUND), 
	DEVICE_CHANGED("deviceChanged", HttpServletResponse.SC_NOT_FOUND),
	DEVICE_UNSUPPORTED("deviceUnsupported", HttpServletResponse.SC_NOT_FOUND),
	MULTIPLE_DEVICE_ERROR("multipleDeviceError", HttpServletResponse.SC_NOT_FOUND),
	DOWNLOAD_ERROR("downloadError", HttpServletResponse.SC_INTERNAL_SERVER_ERROR), 
	HID_ERROR("hidError", HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
	LOAD_LIBRARY_ERROR("loadLibraryError", HttpServletResponse.SC_INTERNAL_SERVER_ERROR), 
	INITIALIZATION_ERROR("initializationError", HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
	ALC_INITIALIZATION_ERROR("errorInitializingALCDeviceError", HttpServletResponse.SC_INTERNAL_SERVER_ERROR), 
	DOWNLOAD_ALC_ERROR("errorDownloadingALCDevice", HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
	/**
	 * Its code matches CallbackErrorFactory.UNEXPECTED_ERROR_CODE, so errors from
	 * createUnexpectedError resolve to this constant.
	 */
	UNEXPECTED_ERROR("unexpectedError", HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	
	private String errorCode;
	private int httpCode;
	
	/**
	 * Linear scan over all constants comparing codes exactly and case-sensitively; a null or
	 * unknown code gives null, e.g. "hidError" gives HID_ERROR while "HidError" gives null.
	 */
	public static ApplicationError getByErrorCode(String errCode){
		if(errCode!=null){
			for (ApplicationError error : ApplicationError.values()) {
				if(error.getErrorCode().equals(errCode)){
					return error;
				}
			}
		}
		
		return  null;
	}
	
	@ConstructorProperties({"errorCode", "httpCode"})
	ApplicationError(String errorCode, int httpCode){
		this.errorCode = errorCode;
		this.httpCode = httpCode;
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	
	public int getHttpCode() {
		return httpCode;
	}

}
