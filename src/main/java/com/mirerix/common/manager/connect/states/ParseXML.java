/*
 * Reads an XML file bundled under the app's assets "tab/" folder and returns every element that
 * carries a given tag name. readXML gets the asset manager from the application singleton, parses
 * the whole stream into a DOM document and searches the tree under its root element. Each failure
 * is logged and gives null rather than an exception, so callers must check the result.
 */
package com.mirerix.common.manager.connect.states;

import android.content.res.AssetManager;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseXML 
{
    /**
     * 讀取XML file in "assets/tab"
     * 
     * @param xmlName XML file name
     * @param tagName 在XML file內的tag name
     * @return tagName中的資料
     */
    public NodeList readXML(String xmlName, String tagName) 
    {
        // Stays null unless parsing reaches the tag search, which is what callers get when the
        // asset manager is missing, the file cannot be opened or the XML does not parse.
        NodeList dataNode = null;
        
        AssetManager assetManager = BaseMyApp.getInstance().getResources().getAssets();
        if(assetManager != null)
        {
            //Create Document Builder
            try 
            {
                //Read XML from assets
                InputStream inputStream = assetManager.open("tab/" + xmlName);
                
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;

                Document doc;
                Element root;

                builder = null;
                doc = null;
                root = null;
                try {
                    builder = dbf.newDocumentBuilder();
                    doc = builder.parse(inputStream); //從InputStream讀取

                    root = doc.getDocumentElement();
                    // getElementsByTagName searches all descendants of the root in document order,
                    // not just its direct children; a tag with no matches gives an empty list, not
                    // null.
                    dataNode = root.getElementsByTagName(tagName);
     
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    KwLog.e("AppLog", this, "@readXML ParserConfigurationException:" + e.toString());
                    } catch (SAXException e) {
                        e.printStackTrace();
                    KwLog.e("AppLog", this, "@readXML SAXException:" + e.toString());
                        } catch (java.io.IOException e) {
                        e.printStackTrace();
                        KwLog.e("AppLog", this, "@readXML IOException:" + e.toString());
                    } finally {
                        // Closing here runs whether parsing succeeded or not; an IOException
                        // thrown by close itself is caught by the outer handler.
                        inputStream.close();
                    }
            } catch (java.io.IOException e) {
                e.printStackTrace();
                KwLog.e("AppLog", this, "@ParseXML: IOException:" + e.toString());
            }
        }
        return dataNode;
    }

}
