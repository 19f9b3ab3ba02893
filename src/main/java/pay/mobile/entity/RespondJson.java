package pay.mobile.entity;

/** 易宝的应答：AES 加密的 data 与 RSA 加密的 AES 密钥 encryptkey */
public class RespondJson
{
	private String data;
	private String encryptkey;

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public String getEncryptkey()
	{
		return encryptkey;
	}

	public void setEncryptkey(String encryptkey)
	{
		this.encryptkey = encryptkey;
	}
}
