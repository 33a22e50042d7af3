/*
 * Loads a list of activity class names to hide from the launcher. The constructor reads
 * /etc/appblacklist.dat once, line by line, drops '#' comments and sorts the entries. If the file
 * is absent, the list holds only this app's package name plus ".Launcher". getBlacklist returns
 * the list built at construction, so picking up an edited file needs a new instance.
 */
package com.garteza.shuidiui.launcher;

import android.content.Context;

import com.garteza.shuidiui.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * AppBlacklist provides a convenient interface to read the blacklisted apps. If an app is in the blacklist,
 * it will be hidden from the launcher.
 */
public class AppBlacklist {
    private Context context;
    private String filePath = "/etc/appblacklist.dat";
    private ArrayList<String> blacklist; // full activity class names

    public AppBlacklist(Context context) {
        this.context = context;
        loadBlacklist();
    }

    /**
     * Returns an empty list when the file can't be opened. On a read error it keeps the entries
     * read so far, and the list is sorted in natural string order before it is returned.
     */
    private ArrayList<String> readAppList(String filePath) {
        Logger.logWithCaller("AllAppsList", "the file name====" + filePath);
        ArrayList<String> list = new ArrayList<String>();
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return list;
        }

        BufferedReader bufferedReader = new BufferedReader(fileReader);

        String line = null;
        String entry = null;
        try {
            line = bufferedReader.readLine();
            entry = stripComment(line);
            int i = 0;

            while (line != null) {
                if (entry != null) {
                    // i counts the entries added so far, so inserting at i is the same as
                    // appending.
                    list.add(i, entry);
                    i++;
                }

                line = bufferedReader.readLine();
                entry = stripComment(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            bufferedReader.close();
            fileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Collections.sort(list);
        return list;
    }

    /**
     * A '#' at position 0 marks a whole comment line and gives null, so the line is skipped. A
     * later '#' cuts the line there without trimming, so "a.B #x" gives "a.B ". A line with no '#'
     * is returned unchanged.
     */
    private String stripComment(String s) {
        if (s == null) {
            return null;
        }
        int pos = s.indexOf('#');
        if (pos > 0) { // non-comment line, have comments
            return s.substring(0, pos);
        }
        return pos < 0 ? s : null;
    }

    private void loadBlacklist() {
        if(null != filePath && new File(filePath).exists())
            blacklist = readAppList(filePath);
        else {
            // default blacklist
            blacklist = new ArrayList<String>();
            // For a package com.example this adds com.example.Launcher.
            blacklist.add(context.getPackageName() + ".Launcher");

            Logger.log("the /etc/appblacklist.dat is not found!!!");
        }
    }

    public ArrayList<String> getBlacklist() {
        return blacklist;
    }
}
