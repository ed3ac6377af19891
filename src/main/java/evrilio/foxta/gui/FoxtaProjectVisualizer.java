/*
 * Preview panel for the file chooser that fills a wrapped text area with details of the selected
 * file: display name, type, size in bytes and modification date in medium format. For .f4p and
 * .fxp files it also parses the XML and lists the declared modules, or notes the old format when
 * the root element is named foxta. For .fxt text files it scans for fixed section markers and
 * lists each module whose flag line reads 1. Failures in this second stage are swallowed, so a bad
 * file only shortens the preview.
 */
package evrilio.foxta.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLUtils;

public class FoxtaProjectVisualizer extends JPanel implements FileChooser.PreviewAccessory{

	private final JTextArea textArea = new JTextArea( "" );
	
	public FoxtaProjectVisualizer(){
		super( new GridLayout( 1, 1 ) );
		textArea.setFont( new Font( "Microsoft Sans Serif", Font.PLAIN, 11 ) );
		textArea.setBackground( new Color( 228, 233, 238 ) );
		textArea.setOpaque( false );
		textArea.setWrapStyleWord( true );
		textArea.setLineWrap( true );
		add( textArea );
		setBorder( new TitledBorder( Resource.getLabel( "informations" ) ) );
		setPreferredSize( new Dimension( 200, 100 ) );
	}
	
	public void updateFromFile( File file, FileChooser fileChooser ){
		
		// Cleared first so that a null file leaves an empty preview rather than the previous
		// file's details.
		textArea.setText( "" );
		if( file == null ) return;

		try{
			FileSystemView fs = fileChooser.getFileSystemView();
			textArea.setText( "" );
			textArea.append( Resource.getLabel( "nom" ) + " : " + fs.getSystemDisplayName(file) + "\n" );
			
			String typeDescription = null;
			
			// The type lookup runs in two passes: an exclusive filter that accepts the file wins
			// first, then any accepting filter, and the system type description is the fallback.
			// For example, if an exclusive project filter and a general filter both accept the
			// file, the exclusive one's description is shown.
			for( FoxtaFileFilter filter : fileChooser.getAllFileFilters() )
				if( filter.isExclusive() && filter.accept( file ) ){
					typeDescription = filter.getDescription();
					break;
				}
			
			if( typeDescription == null )
				for( FoxtaFileFilter filter : fileChooser.getAllFileFilters() )
					if( filter.accept( file ) ){
						typeDescription = filter.getDescription();
						break;
					}
			
			
			if(	typeDescription == null )
				textArea.append( Resource.getLabel( "type" ) + " : " + fs.getSystemTypeDescription( file ) + "\n" );
			else
				textArea.append( Resource.getLabel( "type" ) + " : " + typeDescription + "\n" );
			
			textArea.append( Resource.getLabel( "taille" ) + " : " + file.length() + " " +
					Resource.getLabel( "octets" ) + "\n" );
			textArea.append( Resource.getLabel( "modifie_le" ) + " : " +
					DateFormat.getDateInstance( DateFormat.MEDIUM ).format( new Date( file.lastModified() ) ) + "\n" );

		}catch( Exception ex ){
			// Errors in the basic details are logged against the main frame, and the module
			// listing below still runs.
			Common.getLogger().error( ex, MainFrame.getMainFrame() );
		}
		
		// Extensions are compared case-insensitively, so a name ending in .FXP is handled too.
		if( file.getName().toLowerCase().endsWith( ".f4p".toLowerCase() ) ||
				file.getName().toLowerCase().endsWith( ".fxp".toLowerCase() ) )
			try{
				SAXBuilder saxBuilder = new SAXBuilder();
				// no external entities or DTDs
				saxBuilder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				saxBuilder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
				saxBuilder.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
				Document doc = saxBuilder.build( file );
				final SmartElement root = XMLUtils.convertXMLTree( doc.getRootElement() );
				// A root named foxta marks the older layout, whose modules are not listed.
				if( root.getName().equals( "foxta" ) )
					textArea.append( Resource.getLabel( "ancien_format" ) + "\n" );
				else{
					if( root.getAttributeValue2( XMLExportablePrototype.BOOLEAN, "exemple" ) )
						textArea.append( Resource.getLabel( "fichier_exemple" ) + "\n" );
					
					textArea.append( "\n" + Resource.getLabel( "modules" ) + " :\n" );
					
					Sequence<SmartElement> modulesElt = root.getChildren2( "module" );
					for( SmartElement moduleElt : modulesElt ){
						// The type attribute is preferred over class. Only the part after the last
						// dot is shown, so a.b.Taspie prints as Taspie, while a name with no dot
						// prints whole because lastIndexOf returns -1.
						String moduleClass = moduleElt.attributeExists2( "type" )? moduleElt.getAttributeValue2( "type" ) : moduleElt.getAttributeValue2( "class" );
						textArea.append( " - " + moduleClass.substring( moduleClass.lastIndexOf( "." ) + 1 ) + "\n" );
					}
				}
			}catch( Exception ex ){
				
			}else if( file.getName().toLowerCase().endsWith( ".fxt".toLowerCase() ) )
			try{
				// The whole file is read into memory first because each marker search below
				// restarts from the first line.
				BufferedReader input = new BufferedReader( new FileReader( file ) );
				List2<String> lines = new SmartList<String>();
				
				String line = null;
				while( (line = input.readLine()) != null )	
					lines.add( line );
				
				input.close();
				
				textArea.append( "\n" + Resource.getLabel( "modules" ) + " :\n" );
				
				// Each block runs the same test: find the first line containing the marker, then
				// list the module only if the next line, trimmed, is exactly 1. For example,
				// DONNEES TASNEG followed by a line " 1 " adds " - Tasneg", while a 0 flag or a
				// missing marker adds nothing.
				int index = -1;
				for( int i = 0; i < lines.size(); i++ )	if( lines.get( i ).contains( "DONNEES TASSELDO" ) ){ index = i; break; }
				if( index != -1 && lines.get( index + 1 ).trim().equals( "1" ) )	textArea.append( " - Tasseldo\n" );
				
				index = -1;
				for( int i = 0; i < lines.size(); i++ )	if( lines.get( i ).contains( "DONNEES TASNEG" ) ){ index = i; break; }
				if( index != -1 && lines.get( index + 1 ).trim().equals( "1" ) )	textArea.append( " - Tasneg\n" );
				
				index = -1;
				for( int i = 0; i < lines.size(); i++ )	if( lines.get( i ).contains( "DONNEES TASPIE" ) ){ index = i; break; }
				if( index != -1 && lines.get( index + 1 ).trim().equals( "1" ) )	textArea.append( " - Taspie\n" );
				
				index = -1;
				for( int i = 0; i < lines.size(); i++ )	if( lines.get( i ).contains( "DONNEES PIECOEF" ) ){ index = i; break; }
				if( index != -1 && lines.get( index + 1 ).trim().equals( "1" ) )	textArea.append( " - Piecoef\n" );
				
				index = -1;
				for( int i = 0; i < lines.size(); i++ )	if( lines.get( i ).contains( "DONNEES GROUPIE" ) ){ index = i; break; }
				if( index != -1 && lines.get( index + 1 ).trim().equals( "1" ) )	textArea.append( " - Groupie\n" );
				
				index = -1;
				for( int i = 0; i < lines.size(); i++ )	if( lines.get( i ).contains( "DONNEES TASPOUTRE" ) ){ index = i; break; }
				if( index != -1 && lines.get( index + 1 ).trim().equals( "1" ) )	textArea.append( " - Taspoutre\n" );
				
				index = -1;
				// FONDSUP and FONDPROF are matched without the DONNEES prefix, so any line
				// containing those words counts as the marker.
				for( int i = 0; i < lines.size(); i++ )	if( lines.get( i ).contains( "FONDSUP" ) ){ index = i; break; }
				if( index != -1 && lines.get( index + 1 ).trim().equals( "1" ) )	textArea.append( " - Fondsup\n" );
				
				index = -1;
				for( int i = 0; i < lines.size(); i++ )	if( lines.get( i ).contains( "FONDPROF" ) ){ index = i; break; }
				if( index != -1 && lines.get( index + 1 ).trim().equals( "1" ) )	textArea.append( " - Fondprof\n" );
				
			}catch( Exception ex ){
				
			}
	}
}
