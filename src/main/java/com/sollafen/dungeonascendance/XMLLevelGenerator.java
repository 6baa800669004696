package com.sollafen.dungeonascendance;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

// Class to convert a Tiled XML output file into a level
public class XMLLevelGenerator extends DefaultHandler implements LevelGenerator{
	// Constants
	
	private static final String TAG = "XMLLevelGenerator";
	
	// Variables
	// Working variables
	StringBuilder elementText = null;
	InputStream inputXMLStream = null;
	
	// Parsed variables
	int levelWidth = 0;
	int levelHeight = 0;
	int tileWidth = 0;
	int tileHeight = 0;
	
	ArrayList<Integer> tileList = new ArrayList<Integer>();
	ArrayList<ObjectData> objectList = new ArrayList<ObjectData>();
	
	// Transformed variables for level output
	ArrayList<InteractionObject> interactionObjects = new ArrayList<InteractionObject>();
	ArrayList<Monster> monsters = new ArrayList<Monster>();
	Coordinate playerStartPos = null;
	
	// Variables for parsing
	private boolean xmlParsingError = false;
	private boolean seenLayer = false;
	private boolean seenObjectGroup = false;
	private ObjectData currentObject = null;
	
	// Functions
	// *********
	private XMLLevelGenerator(InputStream inputXMLStream){
		this.inputXMLStream = inputXMLStream;
	}
	
	private boolean checkCorrectness() {
		// Check the level and tile dimensions are set, the tile count matches and objects snap to the grid
		// Check XML structure state on finishing parsing
		boolean result = false;
		
		// The dimension checks run before the grid loop, so the divisions below never see a zero
		// tile size.
		if(this.xmlParsingError){
			Logger.Log().LogEntry(TAG, "checkCorrectness(): XML structure error, see above log", LogLevel.High);
		}
		else if(this.levelWidth == 0 
				|| this.levelHeight == 0 ) {
			Logger.Log().LogEntry(TAG, "checkCorrectness(): levelWidth " + this.levelWidth + " or levelHeight " + this.levelHeight+ " is 0", LogLevel.High);				
		}
		else if(this.tileWidth == 0 
				|| this.tileHeight == 0 ) {
			Logger.Log().LogEntry(TAG, "checkCorrectness(): tileWidth " + this.tileWidth + " or tileHeight " + this.tileHeight + " is 0", LogLevel.High);				
		}
		else {
			// Because the list must have exactly width*height entries, constructLevel's x/y
			// indexing stays inside mapTiles.
			int expectedTileListLength = this.levelWidth * this.levelHeight;
			
			if(this.tileList.size() != expectedTileListLength){
				Logger.Log().LogEntry(TAG, "checkCorrectness(): tile list is wrong size " + this.tileList.size() + " expected " + expectedTileListLength, LogLevel.High);				
			}
			else {
				// Check all objects to make sure they snap to the pixel grid
				result = true;
				for(ObjectData thisData : this.objectList){
					// The position must be an exact multiple of the tile size. With tileWidth 32,
					// x = 48 gives 1*32 = 32, not 48, so the check fails.
					int gridX = thisData.xPixels/this.tileWidth;
					int gridXCheck = gridX*this.tileWidth;
					if(gridXCheck != thisData.xPixels){
						result = false;
						Logger.Log().LogEntry(TAG, "checkCorrectness(): object with non-integral grid position: xPixel: " + thisData.xPixels, LogLevel.High);	
						// Only the first misaligned object is logged.
						break;
					}
					
					int gridY = thisData.yPixels/this.tileHeight;
					int gridYCheck = gridY*this.tileHeight;
					if(gridYCheck != thisData.yPixels){
						result = false;
						Logger.Log().LogEntry(TAG, "checkCorrectness(): object with non-integral grid position: yPixel: " + thisData.yPixels, LogLevel.High);	
						break;
					}
				}
				
				if(result){
					Logger.Log().LogEntry(TAG, "checkCorrectness(): passed correctness", LogLevel.Medium);	
				}
			}
		}
		return result;
	}
	
	private void transformXMLData() {
		// Transform to in-game objects
		
		// Transform objects such that:
		// - Coordinates are perfect integer tile positions

		// Transform tiles to integers suitable for View use
		for(int i=0; i < this.tileList.size();i++){
			this.tileList.set(i, tileGIDToMapViewChar(this.tileList.get(i)));
		}
		
		// Transform objects
		// Convert object's GID to a map view character
		for(ObjectData thisData : this.objectList){
			// After this, gid holds the converted value. The switch cases in
			// objectGIDToMonsterType, objectGIDToInteractionObjectType and
			// createMiscMarkerFromObjData are compared against converted values, not raw Tiled
			// gids.
			thisData.gid = tileGIDToMapViewChar(thisData.gid);
		}
		
		// Convert object coordinates from pixel coordinates to integer grid coordinates
		for(ObjectData thisData : this.objectList){
			thisData.gridCoord = gridCoordsFromPixels(thisData.xPixels, thisData.yPixels);
		}
	}
	
	private void parseXML(){
		try {
		InputSource source = new InputSource(inputXMLStream);
		
		// Create a new SAXParserFactory
		System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handler reads local names, which only a namespace-aware parser reports
		factory.setNamespaceAware(true);
		
		// Create a new SAXParser
		SAXParser parser = factory.newSAXParser();
		
		final XMLReader xmlreader = parser.getXMLReader();
		// Don't resolve external entities, where the reader supports it
		try {
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException unsupportedFeature) {
			// Reader doesn't support these features
		}
		xmlreader.setContentHandler(this);
		xmlreader.parse(source);
	}
	catch (SAXException saxException) {
		Logger.Log().LogEntry(TAG, "parseXML(): SAXException " + saxException.getMessage(), LogLevel.High);
		this.xmlParsingError = true;
	}
	catch (IOException ioException) {
		Logger.Log().LogEntry(TAG, "parseXML(): IOException " + ioException.getMessage(), LogLevel.High);
		this.xmlParsingError = true;
	}
	catch (Exception exception) {
		Logger.Log().LogEntry(TAG, "parseXML(): Exception " + exception.getMessage(), LogLevel.High);
		this.xmlParsingError = true;
	}
	}
	
	// SAX XML parsing of Tiled XML output
	// ***********************************
	@Override
	public void startDocument() {
		Logger.Log().LogEntry(TAG, "SAX: startDocument", LogLevel.Low);
	}
	
	@Override
	public void endDocument() {
		Logger.Log().LogEntry(TAG, "SAX: endDocument", LogLevel.Low);
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) {
		// Only map dimensions, tiles, objects and object properties are parsed
		
		try {
		if (name.equals("map")) // map start
		{
			// A missing attribute makes parseInt throw. The catch at the end turns that into
			// xmlParsingError.
			this.levelWidth = Integer.parseInt(atts.getValue(uri, "width"));
			Logger.Log().LogEntry(TAG, "SAX map attribute: width " + this.levelWidth, LogLevel.Low);
			this.levelHeight = Integer.parseInt(atts.getValue(uri, "height"));
			Logger.Log().LogEntry(TAG, "SAX map attribute: height " + this.levelHeight, LogLevel.Low);
			this.tileWidth = Integer.parseInt(atts.getValue(uri, "tilewidth"));
			Logger.Log().LogEntry(TAG, "SAX map attribute: tilewidth " + this.tileWidth, LogLevel.Low);
			this.tileHeight = Integer.parseInt(atts.getValue(uri, "tileheight"));
			Logger.Log().LogEntry(TAG, "SAX map attribute: tileheight " + this.tileHeight, LogLevel.Low);
		}
		else if(name.equals("layer")){
			// Layer start - check it's the first layer
			Logger.Log().LogEntry(TAG, "SAX: Layer start", LogLevel.Low);
			if(this.seenLayer){
				Logger.Log().LogEntry(TAG, "SAX: Error - more than one layer", LogLevel.High);
				// Errors set a flag instead of stopping, so parsing continues and every structural
				// error gets logged.
				this.xmlParsingError = true;
			}
			else {
				this.seenLayer = true;
			}
		}
		else if(name.equals("tile")){
			if(!this.seenLayer){
				Logger.Log().LogEntry(TAG, "SAX: Error - tiles before layer", LogLevel.High);
				this.xmlParsingError = true;
			}
			else {
				// Single tile data
				Integer gid = Integer.parseInt(atts.getValue(uri, "gid"));			
				this.tileList.add(gid);
				Logger.Log().LogEntry(TAG, "SAX: Tile: gid " + gid, LogLevel.Low);
			}
		}
		else if(name.equals("objectgroup")){
			// Object group start - check it's the first object group
			Logger.Log().LogEntry(TAG, "SAX: objectgroup start", LogLevel.Low);
			if(this.seenObjectGroup){
				Logger.Log().LogEntry(TAG, "SAX: Error - more than one objectgroup", LogLevel.High);
				this.xmlParsingError = true;
			}
			else {
				this.seenObjectGroup = true;
			}
		}
		else if(name.equals("object")){
			if(!this.seenObjectGroup){
				Logger.Log().LogEntry(TAG, "SAX: Error - objects before objectgroup", LogLevel.High);
				this.xmlParsingError = true;
			}
			else {
				if(this.currentObject != null){
					Logger.Log().LogEntry(TAG, "SAX: Error - nested objects", LogLevel.High);
					this.xmlParsingError = true;
					// Dropping the outer object means its closing tag later hits the null case in
					// endElement and is reported again.
					currentObject = null;
				}
				else {
					// Retrieve single object data
					int gid = Integer.parseInt(atts.getValue(uri, "gid"));
					int pixelX = Integer.parseInt(atts.getValue(uri, "x"));
					int pixelY = Integer.parseInt(atts.getValue(uri, "y"));
					
					currentObject = new ObjectData(gid, pixelX, pixelY);
					Logger.Log().LogEntry(TAG, "SAX: Object: gid " + gid + " x: " + pixelX + " y: " + pixelY, LogLevel.Low);
				}
			}
		}
		else if(name.equals("property")){
			// Only properties inside an object are accepted. A properties block on the map or a
			// layer counts as a structure error.
			if(this.currentObject == null){
				Logger.Log().LogEntry(TAG, "SAX: Error - property not associated with object", LogLevel.High);
				this.xmlParsingError = true;
			}
			else {
				// Retrieve single child object property data
				String propertyName = atts.getValue(uri, "name");
				// Property values must be integers, or the whole document is marked as an error.
				int propertyValue = Integer.parseInt(atts.getValue(uri, "value"));
				this.currentObject.addProperty(propertyName, propertyValue);
				Logger.Log().LogEntry(TAG, "SAX: Object property: name " + propertyName + " value: " + propertyValue, LogLevel.Low);
			}
		}
		else {
			Logger.Log().LogEntry(TAG, "SAX: startElement " + name, LogLevel.Low);
		}
		}
		catch(Exception ex){
			Logger.Log().LogEntry(TAG, "startElement(): Exception parsing XML " + ex.getMessage(), LogLevel.High);
			this.xmlParsingError = true;
		}
	}
	
	@Override
	public void endElement(String uri, String name, String qName) {
		if(name.equals("object")){
			if(this.currentObject == null){
				Logger.Log().LogEntry(TAG, "SAX: Object end without object object", LogLevel.High);
				this.xmlParsingError = true;
				currentObject = null;
			}
			else {
				// Ended a single object
				this.objectList.add(this.currentObject);
				this.currentObject = null;
				Logger.Log().LogEntry(TAG, "SAX: Object end", LogLevel.Low);
			}
		}		
		else {
			Logger.Log().LogEntry(TAG, "SAX: endElement " + name, LogLevel.Low);
		}
	}
	
	
	@Override
	public void characters(char[] ch, int start, int length) {
	}
	// ***********************************
	
	
	
	// Okay, now for the translation of XML data into a level
	public static boolean BuildLevelFromXMLFile(InputStream resourceStream, DungeonInfo dungeonInfoOut, MapLevel mapLevelOut){
		boolean result = false;
		
		// Parse XML
		XMLLevelGenerator levelGenerator = new XMLLevelGenerator(resourceStream);
		// The stream is read to completion here but not closed. That stays with the caller.
		levelGenerator.parseXML();
        
		// Check correctness of XML data
		boolean correctXML = levelGenerator.checkCorrectness();
		if(!correctXML){
			Logger.Log().LogEntry(TAG, "BuildLevelFromXMLFile: correctness problem, aborting", LogLevel.Bug);
		}
		else {
			// Transform data into in-game objects
			levelGenerator.transformXMLData();
			
			// Construct level from XML data
			levelGenerator.constructLevel(dungeonInfoOut, mapLevelOut);
			// This returns true even if some individual objects failed to build, since those
			// failures are only logged.
			result = true;
		}
		
		return result;
	}
	
	private void constructLevel(DungeonInfo dungeonInfoOut, MapLevel mapLevelOut){
		// Build new shell builder for the mapLevel object to use to construct a map
		TerrainTypes[][] mapTiles = new TerrainTypes[this.levelWidth][this.levelHeight];
		
		// Convert this.tileList to 2D TerrainTypes array
		for(int i=0;i<this.tileList.size();i++){
			// The tile list is row-major. With levelWidth 10, index 23 gives x = 3, y = 2.
			int tileX = i % this.levelWidth;
			int tileY = i / this.levelWidth;
			
			TerrainTypes terrainType = tileGIDToTerrainTypeMapping(this.tileList.get(i));			
			mapTiles[tileX][tileY] = terrainType;
		}
				
		// ShellBuilder takes height before width, while mapTiles is indexed [x][y].
		ShellBuilder shellBuilder = new ShellBuilder(this.levelHeight, this.levelWidth, mapTiles);
		
		// Build the new mapLevel object
		mapLevelOut.BuildMap(shellBuilder);
		
		// Then populate the mapLevel's interaction items, monsters and player start pos
		// Iterate through this.objectList
		// - If object is a monster, add it to monster list
		// - If object is an interaction item, add it to interaction item list
		// - If object is the player start pos, update it 

		for(int i=0;i<this.objectList.size();i++){
			ObjectData thisObj = this.objectList.get(i);
			int gid = thisObj.gid;
			
			// Monsters are tested first, then interaction objects. Anything else becomes a marker,
			// and unknown gids are only logged.
			if(this.isTileGIDAMonster(gid)){
				this.createMonsterFromObjData(thisObj);
			}
			else if(this.isTileGIDAnInteractionObject(gid)){
				this.createInteractionObjectFromObjData(thisObj);
			}
			else {
				this.createMiscMarkerFromObjData(thisObj, dungeonInfoOut);
			}
		}		
		
		// Get mapLevel to grab the interaction items, monsters and player start pos generated above
		mapLevelOut.GrabGeneratorInfo(this);
	}
	
	private void createMiscMarkerFromObjData(ObjectData thisObj, DungeonInfo dungeonInfoOut){
		// Map this object's gid to some enums to get its type
		int gid = thisObj.gid;
		
		switch(gid){
			// This is compared against the value after tileGIDToMapViewChar, not the raw Tiled
			// gid.
			case 18: {
				// Player start position
				dungeonInfoOut.setPlayerStartPosition(thisObj.gridCoord);
				this.playerStartPos = thisObj.gridCoord;
				Logger.Log().LogEntry(TAG, "createMiscMarkerFromObjData(): Player start pos: " + thisObj.gridCoord, LogLevel.Medium);	
			} 
			break;
			default:
				Logger.Log().LogEntry(TAG, "createMiscMarkerFromObjData(): gid " + gid + " not recognised", LogLevel.Bug);	
		}
		
	}
	
	private int tileGIDToMapViewChar(int gid){
		int result = 0;
		
		if(gid == 0){
			// 0 is the undefined tile - values from 1 are defined
			result = 0;
		}
		else{
			// Need to convert the column-major order Tiled gid to the row-major MapView character
			int rowNo = (gid-1)/16;
			int columnNo = (gid-1)%16;
			
			result = columnNo*16+rowNo;
		}
		
		return result;
	}

	private void createMonsterFromObjData(ObjectData thisObj){
		try {
			// Map this object's gid to some enums to get its type
			int gid = thisObj.gid;
			MonsterType monsterType = this.objectGIDToMonsterType(gid);
			
			// Then grab the properties from the object's properties map, and construct a new monster with the type and properties
			Integer level = thisObj.properties.get("level");
			if(level == null){
				Logger.Log().LogEntry(TAG, "createMonsterFromObjData(): no monster level property", LogLevel.Medium);	
				// If there is no level property, the monster defaults to level 1.
				level = 1;
			}

			Monster newMonster = BestiaryFactory.Bestiary().GenerateMonster(monsterType, level);
			newMonster.SetMapLocation(thisObj.gridCoord);
			Logger.Log().LogEntry(TAG, "createMonsterFromObjData(): " + monsterType.toString() 
					+ " (level " + level + ") at x: " + thisObj.gridCoord.x 
					+ " y: " + thisObj.gridCoord.y, LogLevel.Medium);	
			
			monsters.add(newMonster);
		}
		catch(Exception ex){
			Logger.Log().LogEntry(TAG, "createMonsterFromObjData(): can't make monster from gid " + thisObj.gid + " : " + ex.getMessage(), LogLevel.Bug);	
		}
	}
	
	private void createInteractionObjectFromObjData(ObjectData thisObj){
		try {
			// Map this object's gid to an enum to get its type
			int gid = thisObj.gid;
			InteractionObjectType objectType = this.objectGIDToInteractionObjectType(gid);
			
			// Then grab the properties from the object's properties map, and construct a new interaction object with the type and properties
			Integer quantity = thisObj.properties.get("quantity");
			if(quantity == null){
				Logger.Log().LogEntry(TAG, "createInteractionObjectFromObjData(): no quantity property", LogLevel.Medium);	
				// A missing quantity or duration defaults to 0.
				quantity = 0;
			}
			
			Integer duration = thisObj.properties.get("duration");
			if(duration == null){
				Logger.Log().LogEntry(TAG, "createInteractionObjectFromObjData(): no duration property", LogLevel.Medium);	
				duration = 0;
			}

			InteractionObject newObject = 
					InteractionObjectFactory.InteractionFactory().GenerateObject(objectType, quantity, duration);
			
			newObject.SetMapLocation(thisObj.gridCoord);
			Logger.Log().LogEntry(TAG, "createInteractionFromObjData(): " + objectType.toString() 
					+ " at x: " + thisObj.gridCoord.x 
					+ " y: " + thisObj.gridCoord.y, LogLevel.Medium);	
			
			interactionObjects.add(newObject);
		}
		catch(Exception ex){
			Logger.Log().LogEntry(TAG, "createInteractionObjectFromObjData(): can't make object from gid " + thisObj.gid + " : " + ex.getMessage(), LogLevel.Bug);				
		}

	}
	
	private Coordinate gridCoordsFromPixels(int pixelX, int pixelY){
		Coordinate result = null;
		
		// Dividing here needs a non-zero tileWidth and tileHeight, which checkCorrectness ensures
		// before transformXMLData can run.
		int gridX = pixelX/this.tileWidth;

		// Subtract one tile to get the grid coordinate from the pixel coordinate
		int gridY = (pixelY/this.tileHeight)-1;
		
		result = new Coordinate(gridX, gridY);
		return result;
	}
	
	private boolean isTileGIDAMonster(int gid) {
		boolean result = false;
		
		try {
			// The mapping is tried, and a thrown exception means "not a monster".
			this.objectGIDToMonsterType(gid);
			result = true;
		}
		catch(Exception ex){
			// It's fine if it's not a monster
		}

		return result;
	}
	
	private boolean isTileGIDAnInteractionObject(int gid) {
		boolean result = false;
		
		try {
			// The mapping is tried, and a thrown exception means "not an interaction object".
			this.objectGIDToInteractionObjectType(gid);
			result = true;
		}
		catch(Exception ex){
			// It's fine if it's not a object
		}

		return result;
	}

	private MonsterType objectGIDToMonsterType(int gid) throws Exception {
		switch(gid){
			case(19) : return MonsterType.Goblin;
			
	        default: {
				// gids with no case land here. Callers use the exception as a "no match" signal.
				throw new Exception("objectGIDToMonsterType: can't find gid");
			}
		}
	}
	
	private InteractionObjectType objectGIDToInteractionObjectType(int gid)
			throws Exception {
		switch(gid){
			case 7 : return InteractionObjectType.HealthPotion;
			
	        default: {
				// gids with no case land here. Callers use the exception as a "no match" signal.
				throw new Exception("objectGIDToInteractionObjectType: can't find gid");
			}
		}
	}
	
	private TerrainTypes tileGIDToTerrainTypeMapping(int tileGID) {
		// Currently just a dummy function
		return tileGID == 0 ? TerrainTypes.Floor : TerrainTypes.Wall;
	}
	

	// LevelGenerator interface methods
	// ********************************
	@Override
	public ArrayList<InteractionObject> GetInteractionObjects() {
		// This returns the internal list itself, so changes made by the caller show up here.
		return interactionObjects;
	}
	
	@Override
	public ArrayList<Monster> GetMonsters() {
		// This returns the internal list itself, so changes made by the caller show up here.
		return monsters;
	}

	@Override
	public Coordinate GetPlayerStartPos() {
		return playerStartPos;
	}
	// ********************************

	// Utility classes
	// ***************
	static class ObjectData {
		Coordinate gridCoord;
		HashMap<String, Integer> properties = new HashMap<String, Integer>();	
		int gid;
		int xPixels;
		int yPixels;
		ObjectData(int gid, int x, int y){
			this.gid = gid;
			this.xPixels = x;
			this.yPixels = y;
		}
		void addProperty(String key, Integer value){
			// A repeated property name overwrites the earlier value.
			properties.put(key, value);
		}
	}
	// ***************
}
