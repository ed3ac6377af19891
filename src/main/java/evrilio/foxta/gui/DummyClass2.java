/*
 * Standalone entry point that walks a fixed directory tree recursively and parses, as XML, each
 * file whose lowercase name contains .fxp. A file is copied into a fixed destination folder when
 * one of its module elements has a class attribute containing Tasplaq and a plaque/plaqueMode
 * value of TASPLAQ_WITHOUT_SYMMETRY. Progress goes to standard output: each directory visited,
 * each candidate file found, and a marker line when a copy is made. Files that fail to parse are
 * skipped, while any other throwable ends the whole walk and is printed by main.
 */
package evrilio.foxta.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;

import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;

public class DummyClass2 {
	public static void main( String args[] ) throws InterruptedException{
		try{
			findInDirectory( new File( "R:\\Affaires" ) );
		}catch( Throwable ex){
			ex.printStackTrace();
		}
	}
	
	private static void findInDirectory( File directory ) throws Throwable{
		
		System.out.println( directory.getAbsolutePath()+" en cours" );
		// listFiles returns null when the path is not a listable directory, hence the guard; such
		// a path then produces nothing.
		File fileArray[] = directory.listFiles();
		if( fileArray != null )
			for( File file : fileArray )
				if( file.isDirectory() )	findInDirectory( file );
				else if( file.getName().toLowerCase().contains( ".fxp" ) ){
				
					System.out.println();
					System.out.print( file.getName() + " trouvé" );
					
					
					FileInputStream is = new FileInputStream( file );
					// Set only after a copy completes, and used afterwards to pick the closing
					// message for this file.
					boolean done = false;
					try{
						SAXBuilder saxBuilder = new SAXBuilder();
						// no external entities or DTDs
						saxBuilder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
						saxBuilder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
						saxBuilder.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
						SmartElement root = XMLUtils.convertXMLTree( saxBuilder.build( is ).getRootElement() );
						// The parsing stream is closed once the tree is built; the copy below
						// reopens the file from the start.
						is.close();
						
						for( SmartElement moduleElt : root.getChildren2( "module" ) ){
							if( moduleElt.getAttributeValue2("class").contains(  "Tasplaq" ) )
								if( moduleElt.getChild2( "plaque" ).childExists2( "plaqueMode" ) )
									if( moduleElt.getChild2( "plaque" ).getChild2( "plaqueMode" )
											.getAttributeValue2( "value" ).equals( "TASPLAQ_WITHOUT_SYMMETRY" ) ){
										
										File f = new File( "e:\\Users\\jdoe\\Desktop\\projets tasplaq à importer\\" + file.getName() );
										// An existing destination is never overwritten, so a rerun
										// skips projects that were already copied, and a second
										// matching module in the same file is skipped the same
										// way.
										if( !f.exists() ){
											
											is = new FileInputStream( file );
											FileOutputStream destinationStream = new FileOutputStream( f );	// Open the destination file
											// Copies in 16 KiB chunks; read returns -1 at end of
											// file, and only len bytes of each chunk are written.
											byte[] buffer = new byte[16*1024];									// Transfer bytes from in to out
											int len;
											while( (len = is.read( buffer )) != -1 )
												destinationStream.write( buffer, 0, len );
											
											is.close();
											destinationStream.close();
											done= true;
	
										}
									}
						}
					}catch( JDOMParseException ex ){
						// A file that is not well-formed XML is closed and reported without the
						// copy marker.
						is.close();
					}
					
					if( done )	System.out.println( " et copié ###########################################################" );
					else{
						System.out.println();
					}
					
					System.out.println();
				}
		}
}
