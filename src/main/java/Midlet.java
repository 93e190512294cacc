import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Midlet extends MIDlet implements ItemStateListener
{
	//player's score
	public int points;
	//PenguinSlideCanvas screen and its state
	public PenguinSlideCanvas screen;	
	//record store for purposes of saving stuff
	public RecordStore recordStore = null;	
	//the constructor
	public Midlet()
	{
		//the texts are loaded and split into entries
		parseEntries(loadResource("/texts"));
		//the random generator is initialized
		random = new Random();
		//points accumulated are zero by default
		points = 0;
		//advance the start count
		advanceSaveCount();
		//free up memory
		System.gc();
	}
	//the midlet was just started
	public void startApp()
	{
		//if the date check passes
		if(checkDate())
		{
			if(getConfigValue("Download").equals("true"))
			{
				//display the canvas
				screen = new PenguinSlideCanvas(this,(byte)99);
				Display.getDisplay(this).setCurrent(screen);
			}
			else
			{
				passField = new TextField("Pass","",20,TextField.PASSWORD);
				userItem = new StringItem("User",getConfigValue("User"),StringItem.PLAIN);
				loginForm = new Form("Login");
				loginForm.append(userItem);
				loginForm.append(passField);
				loginForm.setItemStateListener(this);
				Display.getDisplay(this).setCurrent(loginForm);
			}
		}
		else
		{
			//display the canvas
			screen = new PenguinSlideCanvas(this,(byte)5);
			Display.getDisplay(this).setCurrent(screen);
		}
	}
	
	public TextField passField;
	public StringItem userItem;
	public Form loginForm;
	
	public void itemStateChanged(Item item)
	{
		if(item == passField)
		{
			if(getConfigValue("Pass").equals(passField.getString()))
			{
				//display the canvas
				screen = new PenguinSlideCanvas(this,(byte)99);
				Display.getDisplay(this).setCurrent(screen);
			}
		}
	}
	
	//get a text from /level
	public String getLevel(int num)
	{
		return loadResource("/level"+num);
	}
	//the midlet was just paused
	public void pauseApp()
	{
		//enter submenu, once a canvas is shown
		if(screen != null)
			screen.openHelpMenu();
	}
	//the current canvas is destroyed
	public void destroyApp(boolean unconditional)
	{
		try
		{
			//if a score was obtained
			if(points > 0)
				//submit it
				sendScore();
			screen.bRunning = false;
			//clean up memory
			System.gc();
			//notify that the midlet is destroyed
			notifyDestroyed();
		}
		catch(Exception ex)
		{
		}
	}
	public String resourceText;
	//load a resource from a path
	public final String loadResource(String uri)
	{
		//an input stream is opened
		InputStream in = getClass().getResourceAsStream(uri);
		//a string buffer for contents is prepared
		StringBuffer sb;
		int val;
		try
		{
			//a new string buffer is created
			sb = new StringBuffer();
			//zero by default
			val = 0;
			//until the input stream is exhausted of characters
			while((val = in.read()) != -1)
				//they're stored into a string buffer
				sb.append((char)val);
			//a new string is created out of the string buffer
			resourceText = sb.toString();
			//the input stream is closed
			in.close();
		}
		//catch exceptions and print the stack trace
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
		//return the resource text
		return resourceText;
	}
	public int parsePos = 0;
	public int separatorPos;
	public byte entryCount = 0;
	public String token = "";
	public String[] texts = new String[100];
	//parse ';'-separated entries
	public final void parseEntries(String val)
	{
		//while the string still contains delimiters
		while(val.indexOf(';',parsePos) != -1)
		{
			//the position of next separator is obtained
			separatorPos = val.indexOf(';',parsePos);
			//if a separator was found
			if(separatorPos != -1)
				//the token is filled with the substring
				token = val.substring(parsePos,separatorPos);
			//the separator position is increased
			parsePos = ++separatorPos;
			//the entry with number entryCount is set to a new string with token
			texts[entryCount] = token;
			//the entry count is increased in preparation for next entry to be stored
			entryCount++;			
		}
	}
	//check if the game can still be played
	public final boolean checkDate()
	{
		int curMonth;
		int mypapa;
		
		openStore("date"+getConfigValue("Game-Id"));
		String[] cond = readRecords();
		closeStore();
		
		int day;
		//get a calendar instance
		Calendar cal = Calendar.getInstance();
		//get day of month
		day = cal.get(Calendar.DAY_OF_MONTH);
		//get month of year
		curMonth = cal.get(Calendar.MONTH);
		//get set month config
		String tmpStr = getConfigValue("Date");
		int month = Integer.parseInt(tmpStr.substring(0,2));
		int year = Integer.parseInt(tmpStr.substring(2));
		if(cond[0] == null)
		{
			if(curMonth == year)
			{
				openStore("date"+getConfigValue("Game-Id"));
				resetStore("date"+getConfigValue("Game-Id"));
				writeRecord("0");
				closeStore();
				mypapa = 0;
			}
			else
			{
				openStore("date"+getConfigValue("Game-Id"));
				resetStore("date"+getConfigValue("Game-Id"));
				writeRecord("1");
				closeStore();
				mypapa = 1;
			}
		}
		else
		{
			mypapa = Integer.parseInt(cond[0]);
		}
		curMonth+=mypapa;
		
		if((year >= curMonth && (year != 12 || curMonth != 1)) || (month >= day && year >= curMonth - 1))
		{
			return true;
		}
		return false;
	}
	//the number of times the game has been started
	public int saveCount = 0;
	//advance the start count
	public final void advanceSaveCount()
	{
		loadSaveCount();
		saveCount++;
		saveSaveCount();
	}	
	//save the start count onto a record store
	public final void saveSaveCount()
	{
		String str = saveCount+"";
		//the record store is opened
		openStore("save_cs"+getConfigValue("Game-Id"));
		//the record store is reset
		resetStore("save_cs"+getConfigValue("Game-Id"));
		//the count is written into the store
		writeRecord(str);
		//the record store is closed
		closeStore();
	}	
	//load the start count from a record store
	public final void loadSaveCount()
	{
		//the record store is opened
		openStore("save_cs"+getConfigValue("Game-Id"));
		//the record store is now read
		String[] strList = readRecords();
		//if a record exists
		if(strList[0] != null)
		{
			//the stored count is parsed back into a number
			saveCount = Short.parseShort(strList[0]);
		}
		//the record store is now closed
		closeStore();
	}	   
    //close a record store
    public final void closeStore()
    {
		try
        {
			//the record store is closed
			recordStore.closeRecordStore();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	//open a records store by name
	public final void openStore(String storeName)
	{
		try
		{
			//the record store is now opened
			recordStore = RecordStore.openRecordStore(storeName,true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}	
	//write a string as a new record
	public final void writeRecord(String record)
	{
		//the string is converted into bytes
		byte[] buffer = record.getBytes();
		//the bytes are written into the store
		try
		{
			recordStore.addRecord(buffer,0,buffer.length);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}	
	//read all records from the store
	public final String[] readRecords()
	{
		String[] records = new String[1];		
		try
		{
			byte[] buffer = new byte[7];
			if(recordStore.getNumRecords() > 0)
			{
				records = new String[recordStore.getNumRecords()];
				for(int x = 1;x <= recordStore.getNumRecords();x++)
				{
					if(recordStore.getRecordSize(x) > buffer.length)
						buffer = new byte[recordStore.getRecordSize(x)];
					int len = recordStore.getRecord(x,buffer,0);
					records[x-1] = new String(buffer,0,len);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return records;		
	}
	//reset a store with a given name
	public final void resetStore(String storeName)
	{
		try
		{
			if(recordStore.getNumRecords() > 0)
			{
				recordStore.closeRecordStore();
				RecordStore.deleteRecordStore(storeName);
				openStore(storeName);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	//remember the submitted score
	public String score = "";
	//set once a score has been sent
	public boolean scoreSubmitted = false;
	//saving score to device or HQ
	public final void submitScore(String score)
	{
		//open a new scores store
		openStore("scores"+getConfigValue("Game-Id"));
		//reset scores
		resetStore("scores"+getConfigValue("Game-Id"));
		//write a new score record using the score's value
		writeRecord(score);
		//close the record store
		closeStore();
		//remember the score
		this.score = score;
		//if the flag is on
		if(scoreSubmitted)
			//send the score to hq
			sendScore();
		else
			//show score hq state
			screen.gotoState((byte)7);
	}
	//submission of the score to hq
	public final void sendScore()
	{
		try
		{
			scoreSubmitted = true;
			String encScore = encodeScore(score);
			String encPoints = encodeScore(points+"");
			//a http request is created with proper address containing the score
			new HttpRequest("http://www.scoreboard.example/sg.php?"
													+"game="+getConfigValue("Game-Id")
													+"&score="+score
													+"&id="+encScore
													+"&val="+getConfigValue("Profile-Id")
													+"&encrypt="+encPoints);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	//the random generator
	public Random random;
	//encode the score so that it's cryptic and not readable
	public final String encodeScore(String cond)
	{
		//the string buffer is prepared to store the score
		StringBuffer sb = new StringBuffer();
		//for each character in score's string rep
		for(int x = 0;x < cond.length();x++)
		{
			//a sequence of random characters is appended to the string buffer
			sb.append(randomPrefix());
			sb.append(cond.charAt(x));
		}
		//the encoded score is turned back into a string
		String str = sb.toString();
		return str;
	}
	//create a random character prefix
	public final String randomPrefix()
	{
		//the prefix length followed by that many random digits
		int count = randomInt(0,3);
		StringBuffer sb = new StringBuffer();
		sb.append(count);
		for(int x = count;x > 0;x--)
		{
			sb.append((char)randomInt(48,57));
		}
		return sb.toString();
	}
	//return a random integer between min and max, inclusive
	public final int randomInt(int min, int max)
	{
		return min+(Math.abs(random.nextInt())%(1+max-min));
	}	
	//load the best score from scores to display it on the menu
	public final String loadBestScore()
	{
		String score = "0";
		//the score store is opened
		openStore("scores"+getConfigValue("Game-Id"));
		//the scores' string rep is read out
		String[] strList = readRecords();
		//if a record exists
		if(strList[0] != null)
		{
			//the stored score is taken
			score = strList[0];
		}
		//the record store is closed
		closeStore();
		//return the score
		return score;
	}
	//load the configuration value
	public final String getConfigValue(String key)
	{
		String config = "";
		String value = "";
		try
		{
			//load resource
			config = loadResource("config");
			//the value lies between the key's separator and the next ';'
			value = config.substring(config.indexOf(key)+key.length()+1,config.indexOf(";",config.indexOf(key)));
		}
		catch(Exception ex)
		{
		}
		return value;
	}
}
