/*
 * Runs a grid puzzle in which a penguin walks and pushes blocks on a byte grid. A level string is
 * parsed into board, the penguin's row and column, and a time limit. Key presses set keyState and
 * call one of the four move methods, which check board, may push a block, and set moveDir and
 * isMoving. While isMoving holds, onUpdate steps animateSlide, which scrolls boardX/boardY against
 * slideX/slideY so the penguin stays put on screen, then commits the new cell, tests isBoardClear
 * and chains the next move while a key is held. A won level passes through state 8, where
 * drawStats turns the remaining time and steps into score.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PenguinSlideCanvas extends GameScreen
{
/**
* Score shown on the score screen, counts up towards score
*/
public int shownScore = 0;
/**
 * Penguin cell position, row and column indexes into board; overwritten by parseLevel.
 */
public byte penguinCol = 3;
public byte penguinRow = 4;
/**
 * Pixel offset of the penguin from its cell during a slide; it moves from 0 towards plus or minus
 * tileSize and is reset to 0 when the slide ends.
 */
public int slideX;
public int slideY;
public int frameX;
public int frameY;

/**
 * Direction bit of the current slide: 1 up, 2 left, 4 right, 8 down, the same bits keyState uses;
 * 0 when idle.
 */
public int moveDir;
public int frameIndex = 0;
public int slideSpeed = 2;
public int score = 0;

public int sendScoreTextBase = 13;
public boolean isMoving = false;

/**
 * Screen position of board cell (0,0); initLevel recomputes both so the penguin's cell starts at
 * the screen centre.
 */
public int boardX = 66;
public int boardY = 88;

public int timeLeft = 44;
public int steps=0;
public boolean blinkState;

public int tickCounter = 0;
/**
 * Maps the 8-step animation counter to a sheet column, so each column shows for two frames.
 */
public int[] frameSequence = {0, 0, 1, 1, 0, 0, 2, 2};
/**
 * Cell values as the move code treats them: 0 and 2 can be walked on, 1 and 3 can be pushed, 4
 * stops a push, and the level is won once no 2 is left.
 */
public byte[][] board;


public byte tileSize = 22;
public int keyState = 0;

public Image penguinImage;
public Image tilesImage;
public Image clockImage;

public PenguinSlideCanvas(Midlet midlet,int initialState)
{
super(midlet,initialState);
mainMenuEntries = 4;

try {
// Class.forName throws when the messaging API is absent, so the extra menu entry is added only on
// devices that have it.
Class.forName("javax.wireless.messaging.MessageConnection");
mainMenuEntries++;
} catch (Exception e) {}

textBase=5;
// Replaces the field's initial value of 13.
sendScoreTextBase = 19;
frameDelay=10;
}
/**
* Loads game screen resources
*/
public final void loadResources()
{
strBackPath = "/bg.png";
this.buildBackground();
loadPenguinImage();
loadTilesImage();
loadNumbersImage();
}
/**
* Restarts the current level, help menu entry 1
*/
public final void onGameMenuOption()
{
gotoState((byte) 2);
}
/**
* Restarts from the first level
*/
public final void startGame()
{
level=1;
score = 0;
steps=0;
gotoState((byte) 2);
}
public final void exitGame()
{
gotoState((byte) 9);
}
public final void showInfo()
{
gotoState((byte) 6);
}
/**
* Handles a key pressed while a custom state is shown
* @param state custom state
* @param keyCode code of the key pressed
*/
public final void customKeyPressed(int state,int keyCode)
{

switch (state)
{
case 7:
{
this.sendScoreKeyPressed(keyCode);
break;
}

case 9:
{
gotoState((byte) 1);
return;
}
}
}
/**
* Tries to free unnecessary memory ( object's that are not currently used )
*/
public final void collectGarbage()
{
System.gc();
}
/**
* Loads send-score screen resources
*/
public final void loadSendScoreScreen()
{
this.buildBackground();
imgLogo = loadImage("/logo.png");
}
/**
* Draws send-score screen
*/
public final void drawSendScoreScreen()
{
this.drawBackground();
this.drawLogo();
// The same text is drawn twice, first in white one pixel lower and to the right, then in dark
// grey, which gives a drop shadow.
this.drawStringWrap(midlet.texts[sendScoreTextBase+1],0xffffff,6,6,charsPerLine);
this.drawStringWrap(midlet.texts[sendScoreTextBase+1],0x333333,5,5,charsPerLine);
}
public final void unloadSendScoreScreen()
{
this.freeBackground();
imgLogo=null;
}


public final void sendScoreKeyPressed(int keyCode)
{
if(this.isFireKey(keyCode))
{
midlet.sendScore();
}
// Any key leaves this screen for state 2; only the fire key sends the score first.
gotoState((byte) 2);
}


public final void initLevel()
{
if(level == 1)
this.score=0;
this.parseLevel(midlet.getLevel(level));
steps = 0;
// Centres the penguin's starting cell, e.g. a width of 176 and column 3 give 88 - 3*22 = 22.
boardX = getWidth()/2-this.penguinCol*tileSize;
boardY = getHeight()/2-this.penguinRow*tileSize;
tickCounter=0;
System.gc();
}

public final void parseLevel(String loadData)
{
System.out.println(loadData);
// Format: row;col;time;height;width; then board rows of ','-terminated cells, each row ending with ';'
penguinRow = (byte)Integer.parseInt(loadData.substring(0,loadData.indexOf(";")));
loadData = loadData.substring(loadData.indexOf(";")+1,loadData.length());
penguinCol = (byte)Integer.parseInt(loadData.substring(0,loadData.indexOf(";")));
loadData = loadData.substring(loadData.indexOf(";")+1,loadData.length());
timeLeft = Integer.parseInt(loadData.substring(0,loadData.indexOf(";")));
loadData = loadData.substring(loadData.indexOf(";")+1,loadData.length());
byte panelHeight = (byte)Integer.parseInt(loadData.substring(0,loadData.indexOf(";")));
loadData = loadData.substring(loadData.indexOf(";")+1,loadData.length());
byte panelWidth = (byte)Integer.parseInt(loadData.substring(0,loadData.indexOf(";")));
loadData = loadData.substring(loadData.indexOf(";")+1,loadData.length());
// The old grid is dropped and the collector is run before the new one is allocated, so both never
// need to be held at once.
this.board = null;
System.gc();
this.board = this.parseBoard(panelHeight, panelWidth, loadData);
}

/**
 * Each row is the text up to the next ';', and each cell is the text before the next ','. A row
 * with fewer than width cells makes indexOf return -1, and substring then throws.
 */
public final byte[][] parseBoard(byte height, byte width, String loadData)
{
byte[][] panel = new byte[height][width];
for (byte rowId = 0; rowId < height; rowId++)
{
String row = loadData.substring(0,loadData.indexOf(";"));
for (byte colId = 0; colId < width; colId++)
{
panel[rowId][colId] = (byte)Integer.parseInt(row.substring(0,row.indexOf(",")));
row = row.substring(row.indexOf(",") + 1, row.length());
}
loadData = loadData.substring(loadData.indexOf(";")+1,loadData.length());
}
return panel;
}

/**
* Called by GameScreen (superclass) to update the game logic
*/
public final void onUpdate()
{
tickTimer();
// Input is read only while no slide is running; during a slide the animation alone updates the
// position.
if(isMoving )
this.animateSlide();
else
this.applyKeyMoves();
}
public final void onStart()
{
this.loadResources();
this.initLevel();
}

/**
* Called when current custom state needs to be rendered on current screen
* @param state custom state
*/
public final void renderState(int state) {
switch (state) {
case 7:
drawSendScoreScreen();
break;
case 8:
drawStats();
// The clip is reset after the screen is drawn so the arrow in the bottom right corner is not cut
// off.
g.setClip(0,0,this.getWidth(),this.getHeight());
g.drawImage(imgArrow, this.getWidth()-3, this.getHeight()-3, Graphics.BOTTOM|Graphics.RIGHT);
return;
case 9:
paintScoreCount();
g.setClip(0,0,this.getWidth(),this.getHeight());
g.drawImage(imgArrow, this.getWidth()-3, this.getHeight()-3, Graphics.BOTTOM|Graphics.RIGHT);
return;
}
}
public final void loadPenguinImage()
{
penguinImage = loadImage("/penguin.png");
}
public final void loadClockImage()
{
clockImage = loadImage("/lc.png");
}

public final void loadTilesImage()
{
tilesImage = loadImage("/tiles.png");
}
public final void loadNumbersImage()
{
// Picks the digit strip by screen height; drawNumber assumes either strip holds ten equal-width
// digits in a row.
if (this.getHeight() > 170)
{
imgNum = loadImage("/nums.png");
}
else
{
imgNum = loadImage("/nums_lg.png");
}
}

public final void drawNumber(int number, int x, int y, int decimalPlace)
{
int result = 0;
int place = decimalPlace;
int num = 0;
// Takes the digits from decimalPlace down to the ones place: 347 with place 100 draws 3, then 34 %
// 10 = 4, then 7. Higher digits are dropped and missing ones are drawn as 0.
while (place >= 1)
{
result = number / place;
num = result / 10 * 10;
result -= num;
g.setClip(x, y, imgNum.getWidth() / 10, imgNum.getHeight());
// The clip shows one cell, and shifting the strip left by digit * cellWidth brings that digit
// under it.
g.drawImage(imgNum, x - (result) * (imgNum.getWidth() / 10), y, Graphics.TOP | Graphics.LEFT);
place /= 10;
// The next digit starts one pixel before the cell edge, so adjacent digits overlap by one pixel.
x += imgNum.getWidth() / 10 - 1;
}
}
public final void releaseGameImages()
{
imgBackground=null;
penguinImage=null;
tilesImage=null;
imgNum=null;
clockImage=null;
System.gc();
}
/**
* Called when custom state loaded by gotoState method has ended and next frame should be loaded
* @param state custom state
*/
public final void unloadCustomState(int state)
{
switch (state)
{
case 7:
unloadSendScoreScreen();
break;
case 8:
releaseClockImage();
return;
case 9:
unloadScoreScreen();
return;
}
}
/**
* Loads the resources needed by a custom state
* @param state custom state
*/
public final void loadCustomState(int state)
{
switch (state)
{
case 7:
loadSendScoreScreen();
break;
case 8:
loadClockImage();
return;
case 9:
loadScoreScreen();
return;
}
}
public final void setTimeUpState()
{
leavingState=2;
nextState=2;
// Enters state 3 with leavingState and nextState both 2, so the current level starts again.
state=3;
}
public final void onRender()
{
this.drawBackground();
this.drawBoard();
this.drawPenguin();
// Time is right-aligned as three digits; steps are shown at the left.
drawNumber(timeLeft, this.getWidth() - imgNum.getWidth() / 10 * 3, 3, 100);
drawNumber(steps, 2, 3, 100);
}

public final void paintScoreCount(){
this.drawBackground();
// Counts shownScore towards score in steps of 100, then 10, then 1, so large gaps close quickly
// and the last digits tick singly.
if (this.state == 9)
if (shownScore < score - 100)
shownScore+=100;
else if (shownScore < score - 10)
shownScore+=10;
else if (shownScore < score)
shownScore++;
drawNumber(shownScore,(this.getWidth() - 105) / 2, 40, 10000);
}
/**
* Draws game board
*/
public final void drawBoard()
{
g.setClip(0,0,this.getWidth(),this.getHeight());

// The toggle flips every 11 frames, making value-2 cells blink.
if(count++ >= 10)
{
blinkState = !blinkState;
count=0;
}

for (byte rowId = 0; rowId < board.length; rowId++)
for (byte colId = 0; colId < board[0].length; colId++)
{
if(blinkState && board[rowId][colId] == 2)
{
g.setClip(colId*tileSize+boardX,rowId*tileSize+boardY,tileSize,tileSize);
// While blinking, a value-2 cell is drawn from sheet column 5 instead of column 2.
g.drawImage(tilesImage,(colId)*tileSize-5*tileSize+boardX,rowId*tileSize+boardY,Graphics.LEFT|Graphics.TOP);
}
else
{
g.setClip(colId*tileSize+boardX,rowId*tileSize+boardY,tileSize,tileSize);
// The tile sheet is a strip indexed by cell value: it is shifted left by value * tileSize under a
// clip of one tile.
g.drawImage(tilesImage,(colId)*tileSize-board[rowId][colId]*tileSize+boardX,rowId*tileSize+boardY,Graphics.LEFT|Graphics.TOP);
}
}
}
/**
* Draws penguin image on board
*/
public final void drawPenguin()
{
// The walk cycle advances only while a direction is set, so an idle penguin keeps its last frame.
if(moveDir !=0){
frameIndex= (frameIndex<frameSequence.length-1)? frameIndex+1: 0;
frameX= frameSequence[frameIndex];
}
// The sheet is 3 frames wide and 4 rows high. frameY picks the row: 0 down, 1 sideways, 2 up, 3
// sideways push. Left moves go through drawImageSlices.
if((moveDir&2)==2)
this.drawImageSlices(penguinImage,penguinCol*tileSize
+boardX+slideX+2 ,penguinRow*tileSize-2+boardY+slideY
,this.penguinImage.getWidth()/3,this.penguinImage.getHeight()/4,
frameX*(this.penguinImage.getWidth()/3),frameY*(this.penguinImage.getHeight()/4));
else
{
g.setClip(penguinCol*tileSize+boardX+slideX+2,penguinRow*tileSize-2+boardY+slideY,
penguinImage.getWidth()/3,this.penguinImage.getHeight()/4);
g.drawImage(penguinImage,penguinCol*tileSize-frameX*(this.penguinImage.getWidth()/3)+boardX+slideX+2,
penguinRow*tileSize-2+boardY+slideY- frameY*(penguinImage.getHeight()/4),Graphics.LEFT|Graphics.TOP);
}
}
/**
* Draws stats screen
*/
public final void drawStats()
{
g.setClip(0,0,this.getWidth(),this.getHeight());
g.setColor(0xd2e6f6);
g.fillRect(0,0,this.getWidth(),this.getHeight());
g.setColor(0x2a6a9c);
g.drawString("time: "+timeLeft, 30, 90,0);
g.drawString("steps: "+steps, 30, 90+g.getFont().getHeight(),0);
g.drawString("score: "+score, 30, 90+g.getFont().getHeight()*2,0);
if(state == 8)
{
// Runs once per frame in state 8: each remaining time unit adds 10, then each step takes 2 until
// steps reaches 0. For example, time 3 and steps 2 give +30, then -2, and then the level ends, a
// net +28.
timeLeft--;
if(timeLeft < 0)
{
timeLeft=0;
steps--;
if(steps <= 0)
{
try {
// The midlet's stored score text is replaced when it has no text or a lower number; a parse
// failure leaves it as it was.
if (midlet.score.equals("") || Integer.parseInt(midlet.score) < score)
midlet.score = score + "";
} catch (Exception e){}
midlet.points+=score;
// The level counter is raised before going through state 3 to state 2, so the next level is loaded
// there.
this.level++;
leavingState = state;
nextState=2;
state=3;
saveHighScore();
}
else
{
score-=2;
}
}
else
score+=10;
}
g.drawImage(clockImage,this.getWidth()/2,20,Graphics.TOP|Graphics.HCENTER);
}
public final void saveHighScore() {
System.out.println(Integer.parseInt(midlet.loadBestScore())+" < "+score);
if (Integer.parseInt(midlet.loadBestScore()) < score)
midlet.submitScore(""+score);
}

public final void animateSlide()
{
if((moveDir&2)==2)
{
// The board moves opposite to the slide, so boardX + slideX stays constant and the penguin does
// not move on screen.
slideX-=slideSpeed;
boardX += slideSpeed;
if(slideX <= -tileSize)
{
// Fixes any overshoot: with a speed of 3, slideX reaches -24 and boardX has gained 24; adding 22 -
// 24 leaves exactly one tile of scroll. Once slideX is reset to 0 and the column is lowered, the
// penguin is drawn at the same spot.
boardX += tileSize - (slideX*-1);
isMoving = false;
penguinCol--;
}
}
if((moveDir&4)==4)
{
slideX+=slideSpeed;
boardX -=slideSpeed;
if(slideX >=tileSize)
{
boardX +=tileSize - slideX;
isMoving = false;
penguinCol++;
}
}
if((moveDir&1)==1)
{
slideY-=slideSpeed;
boardY += slideSpeed;
if(slideY <= -tileSize)
{
boardY += tileSize - (slideY*-1);
penguinRow--;
isMoving = false;
}
}
if((moveDir&8)==8)
{
slideY+=slideSpeed;
boardY -=slideSpeed;
if(slideY >=tileSize)
{
boardY +=tileSize - slideY;
penguinRow++;
isMoving = false;
}
}
// Runs only on the tick that completes a cell. The win check comes first; the slide offsets and
// animation frame are then reset, and the next move starts at once if a key is still held.
if(isMoving == false)
{
if(this.isBoardClear())
setLevelWonState();
slideY=0;
slideX=0;
frameX=0;
frameY=0;
if (keyState != 0)
applyKeyMoves();
else
{
moveDir=0;

}
}
}
public final void setLevelWonState()
{
leavingState=2;
nextState=8;
state=3;
}
public final boolean isBoardClear()
{
for (byte rowId = 0; rowId < board.length; rowId++)
for (byte colId = 0; colId < board[0].length; colId++)
if (board[rowId][colId] == 2)
return false;
return true;
}
/**
* Releases background and digit images to free bitmap memory
*/
public final void unloadScoreScreen()
{
imgBackground=null;
imgNum=null;
System.gc();
}
public final void releaseClockImage()
{
clockImage=null;
System.gc();
}
public final void tickTimer()
{
// timeLeft drops once every 31 update calls, because the counter is compared before it is
// incremented. Time runs out on the tick that finds it already at 0, leaving it at -1.
if (tickCounter++ >= 30)
{
if (timeLeft-- <= 0)
{
onTimeUp();
}
tickCounter = 0;
}
}
public final void onTimeUp()
{
setTimeUpState();
// Runs out of time: the score loses 200 and setTimeUpState restarts the level through state 3.
score-=200;
}

public final void loadScoreScreen() {
this.buildBackground();
loadNumbersImage();
// On this screen score holds the stored best score, which paintScoreCount counts up to.
score =Integer.parseInt(midlet.loadBestScore());
}

public final void moveUp()
{
if(penguinRow > 0)
{
// Free cells (0 or 2) are entered directly and animated with sheet row 2.
if(board[penguinRow-1][penguinCol] == 0 ||board[penguinRow-1][penguinCol] == 2)
{
/**MOVE UP*/
moveDir=1;
isMoving=true;
frameY=2;

return;
}

// A pushable cell above (1 or 3) can move only if two cells fit above the penguin and the cell
// beyond is not 1.
if(penguinRow >=1 && (board[penguinRow-1][penguinCol] == 1 || board[penguinRow-1][penguinCol] == 3) && penguinRow > 1 && board[penguinRow-2][penguinCol] != 1)
{

if(board[penguinRow-2][penguinCol] != 4 && penguinRow > 1)
{
// Pushing onto a 2 makes it a 3. The vacated cell goes back to 2 if it held a 3, or to 0
// otherwise.
if(board[penguinRow-2][penguinCol] == 2)
{
board[penguinRow-2][penguinCol] =3;
if(board[penguinRow-1][penguinCol] ==3)
board[penguinRow-1][penguinCol] = 2;
else
board[penguinRow-1][penguinCol] = 0;
}
else
{
// A 3 beyond stops the push with no move. Otherwise a pushed 3 leaves a 2 behind and puts a 1
// beyond, a pushed 1 moves into a 0, and for any other value beyond only the pushed cell is
// cleared.
if(board[penguinRow-2][penguinCol] == 3)
return;
if(board[penguinRow-1][penguinCol] == 3)
{
board[penguinRow-1][penguinCol] = 2;
board[penguinRow-2][penguinCol] = 1;
}
else if(board[penguinRow-2][penguinCol] == 0)
{
board[penguinRow-2][penguinCol] = 1;
board[penguinRow-1][penguinCol] = 0;
}
else
board[penguinRow-1][penguinCol] = 0;
}
moveDir=1;
isMoving=true;
// Pushes use the same sprite row as walking up, unlike the sideways moves, which switch to row 3.
frameY=2;
}
}
}
}
/**
 * Mirrors moveUp along the row, towards lower columns; walking uses sprite row 1 and pushing uses
 * row 3.
 */
public final void moveLeft()
{
if(penguinCol > 0)
{
if(board[penguinRow][penguinCol-1] == 0 ||board[penguinRow][penguinCol-1] == 2)
{
/**MOVE LEFT*/
isMoving=true;
moveDir=2;
frameY=1;
return;
}
if(penguinCol >=1 && (board[penguinRow][penguinCol-1] == 1 || board[penguinRow][penguinCol-1] == 3) && penguinCol > 1 && board[penguinRow][penguinCol-2] != 1)
{

if(board[penguinRow][penguinCol-2] != 4)
{
if(board[penguinRow][penguinCol-2] == 2)
{
board[penguinRow][penguinCol-2] =3;
if(board[penguinRow][penguinCol-1] ==3)
board[penguinRow][penguinCol-1] = 2;
else
board[penguinRow][penguinCol-1] = 0;
}
else
{
if(board[penguinRow][penguinCol-2] == 3)
return;
if(board[penguinRow][penguinCol-1] == 3)
{
board[penguinRow][penguinCol-1] = 2;
board[penguinRow][penguinCol-2] = 1;
}
else if(board[penguinRow][penguinCol-2] == 0)
{
board[penguinRow][penguinCol-2] = 1;
board[penguinRow][penguinCol-1] = 0;
}
else
board[penguinRow][penguinCol-1] = 0;
}

isMoving=true;
moveDir=2;
frameY=3;
}
}
}
}
/**
 * Mirrors moveUp towards higher columns. The col < width-2 check keeps col+2 inside the row, and a
 * 1 or a 4 beyond blocks the push.
 */
public final void moveRight()
{
if(penguinCol < board[0].length-1)
{
if(board[penguinRow][penguinCol+1] == 0 ||board[penguinRow][penguinCol+1] == 2)
{
/**MOVE RIGHT*/
isMoving=true;
moveDir=4;
frameY=1;

return;
}
if(penguinCol < board[0].length-2 && (board[penguinRow][penguinCol+1] == 1 || board[penguinRow][penguinCol+1] == 3 )&& penguinCol+1 > 0)
{

if(board[penguinRow][penguinCol+2] != 1 && board[penguinRow][penguinCol+2] != 4)
{
if(board[penguinRow][penguinCol+2] == 2)
{
board[penguinRow][penguinCol+2] =3;
if(board[penguinRow][penguinCol+1] ==3)
board[penguinRow][penguinCol+1] = 2;
else
board[penguinRow][penguinCol+1] = 0;
}
else
{
if(board[penguinRow][penguinCol+2] == 3)
return;
if(board[penguinRow][penguinCol+1] == 3)
{
board[penguinRow][penguinCol+1] = 2;
board[penguinRow][penguinCol+2] = 1;
}
else if(board[penguinRow][penguinCol+2] == 0)
{
board[penguinRow][penguinCol+2] = 1;
board[penguinRow][penguinCol+1] = 0;
}
else
board[penguinRow][penguinCol+1] = 0;
}
isMoving=true;
moveDir=4;
frameY=3;
}
}
}
}
/**
 * Mirrors moveUp downwards with the same cell rules; both walking and pushing use sprite row 0.
 */
public final void moveDown()
{
if(penguinRow < board.length-1)
{
if(board[penguinRow+1][penguinCol] == 0 ||
board[penguinRow+1][penguinCol] == 2 )
{
/**MOVE DOWN*/
isMoving=true;
moveDir=8;
frameY=0;
return;
}

if(penguinRow < board.length-2 && ( board[penguinRow+1][penguinCol] == 1|| board[penguinRow+1][penguinCol] == 3)
&& penguinRow+1 > 0)
{
if(board[penguinRow+2][penguinCol] != 1 && board[penguinRow+2][penguinCol] != 4)
{
if(board[penguinRow+2][penguinCol] == 2)
{
board[penguinRow+2][penguinCol] =3;
if(board[penguinRow+1][penguinCol] ==3)
board[penguinRow+1][penguinCol] = 2;
else
board[penguinRow+1][penguinCol] = 0;
}
else
{
if(board[penguinRow+2][penguinCol] == 3)
return;
if(board[penguinRow+1][penguinCol] == 3)
{
board[penguinRow+1][penguinCol] = 2;
board[penguinRow+2][penguinCol] = 1;
}
else if(board[penguinRow+2][penguinCol] == 0)
{
board[penguinRow+2][penguinCol] = 1;
board[penguinRow+1][penguinCol] = 0;
}
else
board[penguinRow+1][penguinCol] = 0;
}

isMoving=true;
moveDir=8;
frameY=0;
}
}
}
}
/**
* Handles a pressed key, remembers its direction and starts a move
* @param key Code of key currently pressed
*/
public final void gameKeyPressed(int key)
{
// A press during a slide is ignored, but a key still held is picked up by animateSlide when the
// slide ends.
if(isMoving == false)
{
if(this.isUpKey(key))
{
keyState = 1;
moveUp();
}
if(this.isLeftKey(key))
{
keyState = 2;
moveLeft();
}
if(this.isRightKey(key))
{
keyState = 4;
moveRight();
}
if(this.isDownKey(key))
{
keyState = 8;
moveDown();
}
// A step is counted only if a move actually started, so blocked moves and pushes do not count.
if(isMoving)
steps++;
}
}
public final void keyReleased(int keyCode)
{
// Clears every held direction; moveDir is kept during a slide so that the slide can finish.
keyState=0;
if(isMoving == false)
moveDir=0;
}
/**
 * Called every idle frame from onUpdate, so a held key whose move was blocked is tried again on
 * each frame.
 */
public final void applyKeyMoves()
{
if(isMoving == false)
{
if((keyState&1)==1)
{
moveUp();
}
if((keyState&2)==2)
{
moveLeft();
}
if((keyState&4)==4)
{
moveRight();
}
if((keyState&8)==8)
{
moveDown();
}
if(isMoving)
steps++;
}
}
}
