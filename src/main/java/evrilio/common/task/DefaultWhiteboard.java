package evrilio.common.task;

/**
 * основная реализация проекции для рисования
 */
public class DefaultWhiteboard implements Whiteboard {

	// контейнер, в который добавляются контенты; после dryInk() - null
	private Container container;
	
	/**
	 * инициализация проекции
	 * @param container Контейнер, на котором находится проекция
	 */
	public DefaultWhiteboard(Container container) {
		this.container = container;
	}
	
	/**
	 * инициализация проекции
	 * @param whiteboard Проекция, контейнер которой используется
	 */
	public DefaultWhiteboard(Whiteboard whiteboard) {
		
		// Only a DefaultWhiteboard can be passed, because its container field is read directly;
		// the two whiteboards then share one container.
		if (!(whiteboard instanceof DefaultWhiteboard)) {
			throw new IllegalArgumentException("Illegal whiteboard specified");
		}
		
		this.container = ((DefaultWhiteboard) whiteboard).container;
	}
	
	@Override
	public void addContent(Content content) {
		
		// The field is read once into a local so that dryInk on another thread cannot make it null
		// between the check and the call.
		final Container aContainer = container;
		
		if (aContainer != null) {
			aContainer.addContent(content);
		}
	}

	@Override
	public void setVariableText(VariableText.Key key, String newText) {
		
		Container aContainer = container;
		
		if (aContainer != null) {
			VariableText variableText = aContainer.getVariableText(key);
			if (variableText != null) {
				variableText.setVariableText(newText);
			}
		}
	}
	
	@Override
	public void dryInk() {
		// After this call every add and set is ignored, and the container itself stays unchanged.
		container = null;
	}

}
