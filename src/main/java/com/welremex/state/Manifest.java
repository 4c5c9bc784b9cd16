/*
 * Parses an XML string into a table from tag keys to mapping strings, one entry per TG child of
 * the root. The constructor never throws: a parse failure is logged, and entries read before it
 * stay in the table.
 */
package com.welremex.state;

import com.welremex.common.Util;
import com.welremex.common.xml.objectmodel.Node;
import com.welremex.common.xml.objectmodel.TreeBuilder;
import com.welremex.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class Manifest
{
    private String _hostPath = "";
    private Hashtable _tags = new Hashtable();
    private Hashtable _loadedTags = new Hashtable();

    public Manifest(String data, String hostPath)
    {
        _hostPath = hostPath;
        try
        {
            TreeBuilder objTreeBuilder = new TreeBuilder();
            // The string is encoded to UTF-8 bytes and read back with the same charset, so the
            // builder sees the original characters.
            Node objRootNode = objTreeBuilder.createTree(
                    new InputStreamReader(new ByteArrayInputStream(data
                            .getBytes("UTF-8")), "UTF-8"), false);

            Vector objNodes = objRootNode.getChildrenByName("TG");
            log("Manifest", "tag nodes: " + objNodes.size());
            for (int i = 0; i < objNodes.size(); i++)
            {
                Node objNode = (Node) objNodes.elementAt(i);
                // The key joins the N and S attributes, so N="Grid" with S="2" gives "Grid_2"; a
                // later node with the same key overwrites the earlier value.
                String key = objNode.getAttribute("N") + "_"
                        + objNode.getAttribute("S");
                String value = objNode.getAttribute("MAP");

                // Nodes without a MAP value are skipped.
                if (!Util.isNullOrEmpty(value) && !Util.isNullOrEmpty(key))
                {
                    _tags.put(key, value);
                }
            }
        }
        catch (Exception e)
        {
            log("Manifest", e.getMessage());
        }
    }


    private void log(String method, String info)
    {
        Logger.log("Manifest." + method + "\t" + info);
    }

}
