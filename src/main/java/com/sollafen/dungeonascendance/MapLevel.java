/*
 * Holds one dungeon level: a terrain grid, a fog-of-war grid of seen squares, and the lists of
 * monsters and interaction objects, and answers location, adjacency and free-square queries over
 * them. BuildMap must run before anything reads the grids, and GrabGeneratorInfo before anything
 * walks the monster or object lists, because all of these start out null. Location lookups scan
 * the lists in order and skip entries whose Alive() is false, so dead entries can stay in the
 * lists. The same lookups back the pathfinding callbacks and FindFreeAdjacentSquareInDirection,
 * which treat walls, unseen squares, live monsters and blocking objects as closed.
 */
package com.sollafen.dungeonascendance;

import com.sollafen.dungeonascendance.util.pathfinding.PathFindingContext;
import com.sollafen.dungeonascendance.util.pathfinding.TileBasedMap;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/*
 * Represents a level on the map.  Built by several applications, including:
 * - create & build (from inside level generator)
 * - populate with info generated elsewhere (e.g., Monsters, Objects)
 * - result of fog of war
 */

public class MapLevel implements Serializable, TileBasedMap {

    private static final long serialVersionUID = -808122727972824090L;

    private String TAG = "MapLevel";

    /**
     * Indexed [x][y], width by height, and created all false by BuildMap; this class only ever
     * sets entries to true.
     */
    protected boolean squareSeen[][];
    /**
     * Indexed [x][y] like squareSeen; every bounds check here compares x with levelWidth and y
     * with levelHeight, so the builder's array must have that shape.
     */
    protected TerrainTypes mapTerrain[][];
    protected int levelWidth, levelHeight;
    /**
     * Both lists stay null until GrabGeneratorInfo runs, and any method that iterates them throws
     * NullPointerException before then.
     */
    protected ArrayList<Monster> monsters = null;
    protected ArrayList<InteractionObject> objects = null;

    public int GetLevelWidth() {
        return levelWidth;
    }
    public int GetLevelHeight() {
        return levelHeight;
    }
    /**
     * Returns the grid field itself, so writes through it change this level's terrain.
     */
    public TerrainTypes[][] MapTerrain() { return this.mapTerrain;}
    /**
     * Builds a new list on each call, holding the live monsters in list order; changing the
     * returned list does not change the level's list.
     */
    public ArrayList<Monster> GetAllAliveMonsters() {

        ArrayList<Monster> monstersToReturn = new ArrayList<>();
        for(Monster m : monsters) {
            if (m.Alive()) {
                monstersToReturn.add(m);
            }
        }

        return monstersToReturn;

    }
    /**
     * Returns the level's own list, dead objects included.
     */
    public ArrayList<InteractionObject> Objects() {
        return objects;
    }
    public boolean[][] SquareSeen() { return squareSeen; }
    /**
     * Out-of-range coordinates are logged as a bug and ignored rather than throwing.
     */
    public void SetSquareSeen(int x, int y) {
        if(x < 0 || x >= levelWidth || y < 0 || y >= levelHeight) {
            Logger.Log().LogEntry(TAG,"SetSquareSeen: bounds check fail", LogLevel.Bug);
        } else {
            squareSeen[x][y] = true;
        }
    }
    /**
     * Out-of-range coordinates log a bug and report false, as if unseen.
     */
    public boolean SquareSeen(int x, int y) {

        boolean result = false;
        if(x < 0 || x >= levelWidth || y < 0 || y >= levelHeight) {
            Logger.Log().LogEntry(TAG,"SquareSeen: bounds check fail", LogLevel.Bug);
        } else {
            result = squareSeen[x][y];
        }
        return result;

    }
    public boolean SquareSeen(Coordinate sq) {
        return SquareSeen(sq.x,sq.y);

    }

    /**
     * The seen grid is rebuilt at the builder's size, so calling this again clears all fog-of-war
     * progress.
     */
    public void BuildMap(MapBuilder builder) {

        this.mapTerrain = builder.GetMap();
        this.levelWidth = builder.GetWidth();
        this.levelHeight = builder.GetHeight();

        int[] sizes = new int[2];
        sizes[0] = this.levelWidth;
        sizes[1] = this.levelHeight;
        // Array.newInstance with sizes {width, height} yields the same result as new
        // boolean[width][height], with every entry false.
        this.squareSeen = (boolean[][])Array.newInstance(boolean.class, sizes);
    }

    /**
     * Keeps the lists the generator returns; AddObject later appends to whichever list is stored
     * here.
     */
    public void GrabGeneratorInfo(LevelGenerator generator) {
        this.monsters = generator.GetMonsters();
        this.objects = generator.GetInteractionObjects();
    }


    /**
     * Checks the 3x3 block centred on the coordinate, the centre included, and stops at the first
     * seen square; cells off the map are skipped, so (0,0) checks only (0,0), (0,1), (1,0) and
     * (1,1).
     */
    public boolean IsAdjacentSeenSquare(Coordinate destGridCoord) {

        boolean foundSeen = false;

        // Iterate through these 8 squares, staying within the map boundary
        outerloop:
        for (int x = destGridCoord.x-1; x <= destGridCoord.x+1; x++) {
            for (int y = destGridCoord.y - 1; y <= destGridCoord.y + 1; y++) {

                if((x >= 0 && x < levelWidth) && (y >= 0 && y < levelHeight)) {
                    if(squareSeen[x][y]) {
                        foundSeen = true;
                        break outerloop;
                    }
                }
            }
        }

        return foundSeen;
    }

    /**
     * Any terrain other than Wall counts as walkable; off-map squares log a bug and return false.
     */
    public boolean IsWalkable(Coordinate destGridCoord) {

        boolean result = false;

        if((destGridCoord.x >= 0 && destGridCoord.x < levelWidth) &&
            (destGridCoord.y >= 0 && destGridCoord.y < levelHeight)) {

            if (mapTerrain[destGridCoord.x][destGridCoord.y] != TerrainTypes.Wall) {
                result = true;
            }

        } else {
            Logger.Log().LogEntry(TAG,"IsWalkable: called on out-of-range square", LogLevel.Bug);
        }

        return result;

    }

    /**
     * Returns the first live monster whose location equals the square; a dead monster on that
     * square is passed over, and null means no live monster is there.
     */
    public Monster MonsterAtLocation(Coordinate destGridCoord) {

        Monster m;
        Monster result = null;
        for (Iterator<Monster> it = monsters.iterator(); it.hasNext(); ) {

            m = it.next();
            if (destGridCoord.equals(m.MapLocation())) {
                if (m.Alive()) {
                    result = m;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Matches any live object on the square, whatever its blocking or interaction flags.
     */
    public InteractionObject ObjectAtLocation(Coordinate destGridCoord) {

        InteractionObject o;
        InteractionObject result = null;
        for (Iterator<InteractionObject> it = objects.iterator(); it.hasNext();) {

            o = it.next();
            if(destGridCoord.equals(o.MapLocation())) {
                if (o.Alive()) {
                    result = o;
                    break;
                }
            }
        }
        return result;

    }

    /**
     * Like ObjectAtLocation, but also skips objects whose NoInteraction() is true.
     */
    public InteractionObject InteractionObjectAtLocation(Coordinate destGridCoord) {

        InteractionObject o;
        InteractionObject result = null;
        for (Iterator<InteractionObject> it = objects.iterator(); it.hasNext();) {


            o = it.next();
            if(destGridCoord.equals(o.MapLocation())) {
                if(o.Alive() && !o.NoInteraction()) {
                    result = o;
                    break;
                }
            }
        }
        return result;

    }


    /**
     * Only live objects whose BlockingObject() is true count; the pathfinding blocked check and
     * the free-square search rely on this.
     */
    public InteractionObject BlockingObjectAtLocation(Coordinate destGridCoord) {

        InteractionObject o;
        InteractionObject result = null;
        for (Iterator<InteractionObject> it = objects.iterator(); it.hasNext();) {

            o = it.next();
            if(destGridCoord.equals(o.MapLocation())) {
                if(o.Alive() && o.BlockingObject()) {
                    result = o;
                    break;
                }
            }
        }
        return result;

    }


    /**
     * Only live objects whose InteractionRequired() is true count.
     */
    public InteractionObject InteractionRequiredObjectAtLocation(Coordinate destGridCoord) {

        InteractionObject o;
        InteractionObject result = null;
        for (Iterator<InteractionObject> it = objects.iterator(); it.hasNext();) {


            o = it.next();
            if(destGridCoord.equals(o.MapLocation())) {
                if(o.Alive() && o.InteractionRequired()) {
                    result = o;
                    break;
                }
            }
        }
        return result;

    }

    /**
     * Returns the sign of each component of point1 minus point2, the unit step from point2 toward
     * point1; for example (5,3) and (2,3) give (1,0).
     */
    private static Coordinate FindUnitDeltas(Coordinate point1, Coordinate point2) {

        int unitX, unitY;

        // Get the x and y deltas for the player and the monster's position
        int deltaX = point1.x - point2.x;
        int deltaY = point1.y - point2.y;

        // Figure out which unit direction to move player towards the position. This will be -1 for up and left and 1 for down and right
        if(deltaX > 0) {
            unitX = 1;
        } else if(deltaX < 0) {
            unitX = -1;
        } else {
            unitX = 0;
        }

        if(deltaY > 0) {
            unitY = 1;
        } else if(deltaY < 0) {
            unitY = -1;
        } else {
            unitY = 0;
        }

        return new Coordinate(unitX,unitY);



    }

    /**
     * True when the squares differ by at most 1 on each axis, the same square included; (4,4) and
     * (5,3) give true, (4,4) and (6,4) give false. Map bounds are not checked.
     */
    public static boolean SquaresAdjacent(Coordinate mapLocation, Coordinate destGridCoord) {

        return(((mapLocation.x - destGridCoord.x < 2) && (mapLocation.x - destGridCoord.x > -2)) &&
                ((mapLocation.y - destGridCoord.y < 2) && (mapLocation.y - destGridCoord.y > -2)));

    }

    public ArrayList<Coordinate> GetAdjacentSquares(final Coordinate origin) {
        return GetAdjacentSquares(origin, 1);
    }

    /**
     * Collects the square of side 2*radius+1 around origin, clipped to the map, without origin, in
     * order of x then y; radius 1 at (0,0) gives (0,1), (1,0), (1,1), and radius 0 gives an empty
     * list.
     */
    public ArrayList<Coordinate> GetAdjacentSquares(final Coordinate origin, final int radius) {

        ArrayList<Coordinate> sqList = new ArrayList<Coordinate>() ;
        for(int x = origin.x - radius; x <= origin.x + radius; x++) {
            for(int y = origin.y - radius; y <= origin.y + radius; y++) {
                if((x < 0) || (x >= this.GetLevelWidth()) || (y < 0) || (y >= this.GetLevelHeight())) {
                    // outside of map boundary- not a valid square
                } else {
                    if(!(x == origin.x && y == origin.y)) {
                        // The origin is not counted as being an adjacent square
                        sqList.add(new Coordinate(x,y));
                    }
                }
            }
        }

        return sqList;

    }

    /**
     * Origin is appended last without a bounds check, so an off-map origin still appears in the
     * result.
     */
    public ArrayList<Coordinate> GetAdjacentSquaresAndOrigin(final Coordinate origin, final int radius) {

        ArrayList<Coordinate> adjacentSquares = GetAdjacentSquares(origin, radius);
        adjacentSquares.add(origin);
        return adjacentSquares;
    }

    /**
     * Each square contributes at most one monster, the first live one MonsterAtLocation finds.
     */
    public List<Monster> GetMonstersInAdjacentSquares(Coordinate origin, int radius) {

        List<Coordinate> adjacentSquares = GetAdjacentSquares(origin, radius);
        List<Monster> monstersToRet = new ArrayList<>();

        for(Coordinate sq : adjacentSquares) {
            Monster monsterAtLoc = this.MonsterAtLocation(sq);
            if(monsterAtLoc != null) {
                monstersToRet.add(monsterAtLoc);
            }
        }
        return monstersToRet;
    }

    /**
     * Tests every monster against the clipped square, using the location recorded in results when
     * results holds an entry for that monster, so the answer reflects where monsters will be once
     * the combat results apply. No Alive() check is made here.
     */
    public List<Monster> GetMonstersInAdjacentSquaresUsingResults(Coordinate origin, int radius, CombatResults results) {
        List<Coordinate> adjacentSquares = GetAdjacentSquares(origin, radius);
        List<Monster> monstersToRet = new ArrayList<>();
        for(Monster m : monsters) {
            Coordinate monsterLoc = m.MapLocation();
            // need to see where monsters are going to be
            if(results.monster(m) != null) {
                monsterLoc = results.monster(m).monsterLocation();
            }
            // contains relies on Coordinate.equals to compare coordinates.
            if(adjacentSquares.contains(monsterLoc)) {
                monstersToRet.add(m);
            }
        }
        return monstersToRet;
    }

    public boolean IsMapObjectInAdjacentSquare(final MapObject object, final Coordinate origin, final int radius) {

        return AreSquaresAdjacent(object.MapLocation(),origin,radius);
    }

    /**
     * Because GetAdjacentSquares leaves out origin, a target equal to origin gives false, and so
     * does a target off the map.
     */
    public boolean AreSquaresAdjacent(final Coordinate target, final Coordinate origin, int radius) {

        List<Coordinate> adjacentSquares = GetAdjacentSquares(origin, radius);
        return adjacentSquares.contains(target);
    }

    /**
     * Gathers every square in the 3x3 block around destGridCoord, the centre included, that is
     * seen, walkable, and holds no live monster, blocking object or interactable object. It then
     * prefers a square whose offset from the destination exactly matches the unit step toward
     * originSq, then one that matches on either axis, then the first candidate in x-then-y order.
     * When no square qualifies it returns (-1,-1) rather than null.
     */
    public Coordinate FindFreeAdjacentSquareInDirection(Coordinate destGridCoord, Coordinate originSq) {

        ArrayList<Coordinate> adjacentSquares = new ArrayList<>();
        Coordinate thisSq;
        // Iterate through these 8 squares
        for (int x = destGridCoord.x-1; x <= destGridCoord.x+1; x++) {
            for (int y = destGridCoord.y - 1; y <= destGridCoord.y + 1; y++) {
                if((x < 0) || (x >= this.GetLevelWidth()) || (y < 0) || (y >= this.GetLevelHeight())) {
                    // outside of map boundary- not a valid square
                } else {
                    thisSq = new Coordinate(x,y);
                    if(SquareSeen(thisSq) && IsWalkable(thisSq) &&
                            MonsterAtLocation(thisSq) == null &&
                            BlockingObjectAtLocation(thisSq) == null &&
                            InteractionObjectAtLocation(thisSq) == null) {
                        adjacentSquares.add(thisSq);
                    }
                }
            }
        }

        Coordinate freeSquare = null;
        if(adjacentSquares.size() > 0) {

            Coordinate playerDestDelta;

            // Unit step from the destination toward originSq; for a destination of (5,5) and an
            // origin of (2,5) this is (-1,0), so the first pass looks for (4,5).
            playerDestDelta = FindUnitDeltas(originSq, destGridCoord);

            // Go thru free adjacent squares
            // If we have a free adjacent square in the same general
            // direction as the player, use that
            // otherwise use the first one we have

            for (Coordinate candidate : adjacentSquares) {
                // the current free sq condtender,
                // as represented as a position relative to the dest
                Coordinate squareDestDelta = new Coordinate(candidate.x - destGridCoord.x, candidate.y - destGridCoord.y);
                // Exact match: with step (-1,0) only the offset (-1,0) passes.
                if((squareDestDelta.x == playerDestDelta.x) && (squareDestDelta.y == playerDestDelta.y)) {
                    // monster is in the *same* direction as player
                    freeSquare = candidate;
                    break;
                }
            }

            if(freeSquare != null) {
                // found one that works - can hop out of loop and return
                return freeSquare;
            }

            // second loop
            for (Coordinate candidate : adjacentSquares) {
                // the current free sq condtender,
                // as represented as a position relative to the dest
                Coordinate squareDestDelta = new Coordinate(candidate.x - destGridCoord.x, candidate.y - destGridCoord.y);
                // Looser match on either axis: with step (-1,0), (4,4) has x offset -1 and passes;
                // it is listed before (5,5) and is taken when (4,5) was not free.
                if((squareDestDelta.x == playerDestDelta.x) || (squareDestDelta.y == playerDestDelta.y)) {
                    // monster is in a similar direction as player
                    freeSquare = candidate;
                    break;
                }
            }

            // Falls back to the candidate with the lowest x, then the lowest y.
            if(freeSquare == null) {
                // none in same general direction, so use first one
                freeSquare = adjacentSquares.get(0);
            }

        } else {
            // there are no free adjacent squares
            freeSquare = new Coordinate(-1,-1);
        }
        return freeSquare;
    }




    /**
     * Straight-line distance, for example 5.0 between (0,0) and (3,4); a diagonal neighbour gives
     * about 1.414, while SquaresAdjacent treats it as distance 1.
     */
    public static double FindRadiusBetweenCoords(Coordinate x1, Coordinate x2) {

        return Math.sqrt(Math.pow((x1.x - x2.x),2) + Math.pow((x1.y - x2.y),2));

    }




    /**
     * Counts by a full scan of the list on each call.
     */
    public int NumberOfAliveMonsters() {
        int aliveMonsters = 0;
        for(Monster m : monsters) {
            if (m.Alive()) {
                aliveMonsters++;
            }
        }
        return aliveMonsters;
    }

    public void AddObject(InteractionObject object) {
        objects.add(object);
    }

    /**
     * Only squares whose terrain is exactly Floor qualify, which is narrower than IsWalkable's
     * not-Wall test. Objects are not considered, and each square scans the monster list, so cost
     * grows with width times height times monsters.
     */
    private List<Coordinate> getEmptyDungeonPositionsNoMonsters() {
        // free means: no monsters, is of floor terrain

        ArrayList<Coordinate> emptyPositions = new ArrayList<>();
        Coordinate thisSq;

        for(int x = 0; x < levelWidth; x++) {
            for(int y = 0; y < levelHeight; y++) {
                if (mapTerrain[x][y] == TerrainTypes.Floor) {
                    // Must be a floor square
                    thisSq = new Coordinate(x,y);
                    if (MonsterAtLocation(thisSq) == null) {
                        // Monster must not be in this square
                        emptyPositions.add(thisSq);
                    }
                }
            }
        }

        return emptyPositions;
    }

    /**
     * Same as the overload above, but also drops any square equal, by Coordinate.equals, to one in
     * excludeSqs.
     */
    private List<Coordinate> getEmptyDungeonPositionsNoMonsters(List<Coordinate> excludeSqs) {
        // free means: no monsters, is of floor terrain

        ArrayList<Coordinate> emptyPositions = new ArrayList<>();
        Coordinate thisSq;

        for(int x = 0; x < levelWidth; x++) {
            for(int y = 0; y < levelHeight; y++) {
                if (mapTerrain[x][y] == TerrainTypes.Floor) {
                    // Must be a floor square
                    thisSq = new Coordinate(x,y);
                    if(MonsterAtLocation(thisSq) == null && !excludeSqs.contains(thisSq)) {
                        // Monster must not be in this square
                        emptyPositions.add(thisSq);
                    }
                }
            }
        }

        return emptyPositions;
    }


    /**
     * Picks uniformly among the qualifying squares using the shared Game.RNG.
     */
    public Coordinate FindRandomSquareFreeOfMonsters() {

        // callers need to deal with possibility of null coord returned

        // Try and find a random square free of monsters
        List<Coordinate> candidatePositions = getEmptyDungeonPositionsNoMonsters();
        if (candidatePositions.isEmpty()) {
            return null;
        } else {
            int rndStairPositionIndex = Game.RNG.nextInt(candidatePositions.size());
            return candidatePositions.get(rndStairPositionIndex);
        }
    }

    /**
     * Returns null when the only free floor squares are the excluded one, or when there are none.
     */
    public Coordinate FindRandomSquareFreeOfMonstersExcludingLocation(Coordinate playerLocation) {

        // Try and find a random square free of monsters

        List<Coordinate> candidatePositions = getEmptyDungeonPositionsNoMonsters(Arrays.asList(playerLocation));
        if (candidatePositions.isEmpty()) {
            return null;
        } else {
            int rndStairPositionIndex = Game.RNG.nextInt(candidatePositions.size());
            return candidatePositions.get(rndStairPositionIndex);
        }
    }


    @Override
    public int getHeightInTiles() {
        return GetLevelHeight();
    }

    @Override
    public int getWidthInTiles() {
        return GetLevelWidth();
    }

    @Override
    public float getCost(PathFindingContext context, int tx, int ty) {
        // Every square has the same step cost, so the cheapest path is the one through the fewest
        // squares.
        return 1;
    }

    /**
     * Nothing is recorded about visited squares.
     */
    @Override
    public void pathFinderVisited(int x, int y) {

    }

    @Override
    public boolean blocked(PathFindingContext context, int tx, int ty) {

        //todo: does a monster actually block its own sq wrt algorithm?

        boolean result = true;

        Logger.Log().LogEntry(TAG, "blocked: checking square x: " + tx + " y: " + ty, LogLevel.Low);
        Coordinate targetSq = new Coordinate(tx,ty);
        boolean walkable = IsWalkable(targetSq);
        if(!walkable) {
            Logger.Log().LogEntry(TAG, "blocked: not walkable", LogLevel.Low);
        } else {
            boolean seen = SquareSeen(targetSq);
            if(!seen) {
                Logger.Log().LogEntry(TAG, "blocked: not seen", LogLevel.Low);
            } else {
                Monster monsterHere = MonsterAtLocation(targetSq);
                if(monsterHere != null) {
                    Logger.Log().LogEntry(TAG, "blocked: monster", LogLevel.Low);
                } else {
                    InteractionObject objectHere = BlockingObjectAtLocation(targetSq);
                    if(objectHere != null) {
                        Logger.Log().LogEntry(TAG, "blocked: monster", LogLevel.Low);
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean blockedForDestination(PathFindingContext context, int tx, int ty) {

        //todo: does a monster actually block its own sq wrt algorithm?

        boolean result = true;

        Coordinate targetSq = new Coordinate(tx,ty);
        boolean walkable = IsWalkable(targetSq);
        if(walkable) {
            boolean seen = SquareSeen(targetSq);
            if (seen) {
                Monster monsterHere = MonsterAtLocation(targetSq);
                if (monsterHere == null) {
                    result = false;
                }
            }
        }
        return result;
    }
}
