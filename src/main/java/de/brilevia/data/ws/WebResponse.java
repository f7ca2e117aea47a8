package de.brilevia.data.ws;

/**
 * Code, LogId, Message and Data of a web method's reply. Code is 0 until a reply or an error sets it.
 */
public abstract class WebResponse
{
	protected String	execResponse;
	protected String	execResult;
	protected String	data;

	private int			code	= 0;
	private int			logId;
	private String		message;

	public abstract void setData(String data);

	public abstract String getExecResultType();

	public abstract String getExecResponseType();

	public String getData()
	{
		return data;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public int getLogId()
	{
		return logId;
	}

	public void setLogId(int logId)
	{
		this.logId = logId;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
