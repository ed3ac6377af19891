/*
 * Standalone entry point that reads a fixed XML file from disk line by line and echoes its text to
 * standard output. It then parses the text with JDOM into a SmartElement tree and prints the
 * hostname attribute of the root's license_manager child. Any exception along the way is printed
 * as a stack trace.
 */
package evrilio.foxta.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.jdom.input.SAXBuilder;

import evrilio.common.ZipUtils;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;

public class DummyClass {
	public static void main( String args[] ){
		try{
			
			
			
			try( BufferedReader reader = new BufferedReader( new FileReader( new File( "C:\\Users\\jdoe\\Desktop\\test.xml" ) ) ) ){
				String line;
				StringBuilder builder = new StringBuilder();
				// readLine strips line terminators, so a newline is appended to each line to keep
				// the echoed text in its original layout.
				while( (line = reader.readLine()) != null ){
					builder.append( line+"\n" );
				}
				System.out.println( builder.toString() );
				
				SAXBuilder saxBuilder = new SAXBuilder();
				// no external entities or DTDs
				saxBuilder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				saxBuilder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
				saxBuilder.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
				
				// The accumulated text is turned back into a byte stream through
				// ZipUtils.ReaderInputStream and decoded as UTF-8 before JDOM builds the document.
				SmartElement root = XMLUtils.convertXMLTree(
						saxBuilder.build( new InputStreamReader( new ZipUtils.ReaderInputStream( new StringReader( builder.toString() ) ), "utf-8" ) )
						.getRootElement() );
				
				// Assumes the root has a license_manager child carrying a hostname attribute; no
				// existence check is made here.
				System.out.println(root.getChild2("license_manager").getAttributeValue2("hostname") );
				
				
			}
			
			

		}catch( Exception ex ){
			ex.printStackTrace();
		}
	}
}
