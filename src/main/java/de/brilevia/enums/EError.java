package de.brilevia.enums;

/**
 * Error codes of the web layers. SessionInvalid is the code the service answers for an unknown or
 * expired session; the other codes are set by the app itself (or by the service for UnknownUser).
 */
public enum EError
{
	GlobalError(-999000), NoDataFound(-999003), MainXMLParseError(-999004), MainJsonParseError(-999005),

	HttpError(-998001),

	UnknownUser(-997001), SessionInvalid(-997002);

	int code;

	EError(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
