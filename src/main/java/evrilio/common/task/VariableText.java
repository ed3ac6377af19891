package evrilio.common.task;

import java.awt.Dimension;

import javax.swing.text.Style;

import evrilio.common.Dimension2D;

/**
 * Texte pouvant voir son message suffixé modifié en temps réel.
 */
public class VariableText extends Text {

	private String variableText;
	private Dimension dimensions;
	private final Key key;
	
	/**
	 * Crée un texte dont la partie variable est initialement vide
	 * @param text la partie fixe du texte
	 * @param style le style du texte
	 * @param key la clef de modification de la partie variable
	 */
	public VariableText(String text, Style style, Key key) {
		super(text, style);
		// Starts empty, so the total text is the fixed part followed by a single space.
		this.variableText = "";
		this.dimensions = null;
		this.key = key;
	}
	
	/**
	 * Récupère la partie variable
	 */
	public String getVariableText() {
		return this.variableText;
	}
	/**
	 * Définit la partie variable du texte. Si le nouveau texte est différent de l'ancien, invalide automatiquement la dimension du texte.
	 */
	public void setVariableText(String variableText) {
		// Locks on the key, so callers sharing a key serialize updates and measurement together.
		synchronized(this.key) {
			// The cache is cleared only on a real change, so repeated identical updates keep the
			// measured size.
			if(!variableText.equals(this.variableText))
				this.dimensions = null;
			this.variableText = variableText;
		}
	}
	
	@Override
	protected String getTotalText() {
		final String t = this.getText();
		// A space separates the parts only when the fixed part is non-empty, so "" plus "42" gives
		// "42".
		return t + (t.isEmpty() ? "" : " ") + this.getVariableText();
	}
	
	@Override
	public Dimension getDimensions() {
		// Overrides the parent to use this class's own cache, which setVariableText can
		// invalidate.
		synchronized(this.key) {
			if(this.dimensions == null) {
				Dimension2D dim = new AnalysisResult(this.getTotalText(), this.style).getTotalDimensions();
				this.dimensions = new Dimension((int)Math.ceil(dim.getWidth()), (int)Math.ceil(dim.getHeight()));
			}
			return this.dimensions;
		}
	}
	
	/**
	 * Récupère la clef de modification du contenu variable
	 */
	public Key getKey() {
		return this.key;
	}
	
	@Override
	public String toString() {
		return super.toString() + "[" + this.key + "]";
	}
	
	/**
	 * <code>Key</code> est l'interface de clef manipulable par <code>VariableText</code>, dont le but est de modifier
	 * la partie variable du texte, par exemple via <code>Whiteboard.setVariableText(Key, String)</code>.
	 */
	public interface Key {

	}
	
	public static class DefaultKey implements Key {
		
		private final Object identifier;
		
		/**
		 * A null identifier is rejected at construction because equals, hashCode and toString all
		 * dereference it.
		 */
		public DefaultKey(Object identifier) {
			if(identifier == null) throw new NullPointerException("Identifier is null");
			this.identifier = identifier;
		}
		
		@Override
		public int hashCode() {
			return this.identifier.hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if(obj == this) return true;
			if(!(obj instanceof DefaultKey)) return false;
			return this.identifier.equals(((DefaultKey)obj).identifier);
		}
		
		@Override
		public String toString() {
			return this.identifier.toString();
		}
		
	}
	
}
