/*
 * Holds a width-by-height grid of units indexed [x][y] and runs turns on it. Each turn regroups
 * units by team and lets every live unit act once in random order. step runs all teams in one
 * call, while teamStep runs one team per call and keeps its place in teams and teamToGo between
 * calls. The grid is also written to and read from a binary stream.
 */
package com.mirorix.letsgo;

import android.util.SparseArray;

import com.mirorix.letsgo.units.Unit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GameWorld {

    private Unit[][] world;
    private int width, height;
    /**
     * Team groups of the round teamStep is running; each list is emptied as its units act.
     */
    SparseArray<List<Unit>> teams;
    /**
     * Key of the team teamStep runs next; -1 means the next call starts a new round.
     */
    int teamToGo = -1;

    /**
     * Units passed to utilize since the last step or round start.
     */
    private Set<Unit> utilizeSet;

    private Random random;

    public GameWorld(int width, int height) {
        this.width = width;
        this.height = height;
        world = new Unit[width][height];
        utilizeSet = new HashSet<>();
        random = new Random(System.currentTimeMillis());
    }

    public Unit[][] getWorld() {
        return world;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the team due next, or -1 after the last team or when fewer than two teams hold
     * units. SparseArray keeps keys ascending, so with teams 2 and 1, team 1 acts first and the
     * call returns 2.
     */
    public int teamStep() {
        if (teamToGo == -1) {
            utilizeSet.clear();
            teams = getTeams();
            if (teams.size() < 2) {
                return -1;
            }
            teamToGo = teams.keyAt(0);
        }
        List<Unit> units = teams.get(teamToGo);
        do {
            // Picking a random index and then removing that unit makes each unit act exactly once;
            // getTeams never yields an empty list, so the first pick always finds a unit.
            Unit unit = units.get(random.nextInt(units.size()));
            if (unit.isAlive()) {
                unit.go();
            }
            units.remove(unit);
        } while (units.size() > 0);
        int indexTeam = teams.indexOfKey(teamToGo);
        if (indexTeam < teams.size() - 1) {
            teamToGo = teams.keyAt(indexTeam + 1);
        } else {
            teamToGo = -1;
        }
        return teamToGo;
    }

    /**
     * Runs a whole round for all teams in ascending key order; false means fewer than two teams
     * hold units and nothing moved.
     */
    public boolean step() {
        utilizeSet.clear();
        SparseArray<List<Unit>> teams = getTeams();
        if (teams.size() < 2) {
            return false;
        }
        // Every team's units act in random order.
        for (int t = 0; t < teams.size(); t++) {
            List<Unit> units = teams.get(teams.keyAt(t));
            do {
                Unit unit = units.get(random.nextInt(units.size()));
                if (unit.isAlive()) {
                    unit.go();
                }
                units.remove(unit);
            } while (units.size() > 0);
        }
        return true;
    }

    /**
     * Scans row by row and gives each unit its position through preAction before grouping it by
     * team, so every unit is prepared before any unit acts.
     */
    private SparseArray<List<Unit>> getTeams() {
        // Obtaining teams.
        SparseArray<List<Unit>> teams = new SparseArray<>();
        int width = getWidth();
        int height = getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Unit unit = world[x][y];
                if (unit != null) {
                    unit.preAction(this, x, y);
                    List<Unit> units = teams.get(unit.getTeam());
                    if (units == null) {
                        units = new ArrayList<>();
                    }
                    units.add(unit);
                    teams.put(unit.getTeam(), units);
                }
            }
        }
        return teams;
    }

    /**
     * Replaces the grid as given; units keep whatever locations they already hold.
     */
    public void setWorld(Unit[][] table, int width, int height) {
        this.world = table;
        this.width = width;
        this.height = height;
    }

    public void utilize(Unit unit) {
        utilizeSet.add(unit);
    }

    public Set<Unit> getUtilization() {
        return utilizeSet;
    }

    /**
     * Writes the version, width and height, then for each cell in row order a flag and, for a
     * unit, its type name and team; deserialize reads in the same order.
     */
    public void serialize(DataOutputStream stream) throws IOException {
        stream.writeInt(getVersion());
        stream.writeInt(width);
        stream.writeInt(height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Unit unit = world[x][y];
                boolean isUnit = unit != null;
                stream.writeBoolean(isUnit);
                if (isUnit) {
                    stream.writeUTF(unit.getUnitType());
                    stream.writeInt(unit.getTeam());
                }
            }
        }
    }

    public void deserialize(DataInputStream stream) throws IOException {
        int version = stream.readInt();
        // On a version mismatch only the version is consumed, and the grid stays as it was.
        if (version == getVersion()) {
            width = stream.readInt();
            height = stream.readInt();
            world = new Unit[width][height];
            // Parse world.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    Unit unit = null;
                    boolean isUnit = stream.readBoolean();
                    if (isUnit) {
                        String unitType = stream.readUTF();
                        int team = stream.readInt();
                        unit = Unit.create(unitType);
                        unit.setTeam(team);
                    }
                    world[x][y] = unit;
                }
            }
        }
    }

    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    public Random getRandom() {
        return random;
    }

    public int getVersion() {
        return 1;
    }
}
