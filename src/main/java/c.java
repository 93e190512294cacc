import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class c
{
	//send the text entry at textIndex as an SMS to the given number
	public void sendInvite(String number, Midlet midlet, int textIndex) throws Exception
	{
		MessageConnection connection = (MessageConnection)Connector.open("sms://"+number);
		try
		{
			TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(midlet.texts[textIndex]);
			connection.send(message);
		}
		finally
		{
			connection.close();
		}
	}
	//ask the device to open the game portal's page for this game and profile
	public void openPortal(Midlet midlet, String gameId, String profileId) throws Exception
	{
		midlet.platformRequest("http://www.game-portal.example/game.php?game="+gameId+"&profile="+profileId);
	}
}
