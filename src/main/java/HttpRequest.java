import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpRequest implements Runnable
{
	//the address requested
	public String url;
	//the request is sent on its own thread so the caller never waits on the network
	public HttpRequest(String url)
	{
		this.url = url;
		new Thread(this).start();
	}
	//send a GET to the address, read the response code and close
	public void run()
	{
		HttpConnection connection = null;
		try
		{
			connection = (HttpConnection)Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			connection.getResponseCode();
		}
		//a failure is printed and the game goes on
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			if(connection != null)
				connection.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
