package evrilio.common.task;

import java.awt.Point;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * контейнер, содержащий другие контенты
 */
public abstract class Container implements Content {
	
	protected final List2<Content> contents;
	protected boolean consumed;
	/**
	 * The action is static and shared by every container of every kind, so setting it affects all
	 * later additions.
	 */
	private static AddContentAdditionalAction action = null;
	
	protected static final int IN_MARGIN = 14;
	
	/**
	 * действие, которое может быть связано с добавлением контента
	 */
	@FunctionalInterface
	public interface AddContentAdditionalAction {
		
		/**
		 * вызывается после добавления контента в контейнер
		 * 
		 * @param content Добавленный контент
		 */
		void contentAdded(Content content);
	}

	/**
	 * @param index Индекс контента
	 * @return Контент контейнера с указанным индексом
	 */
	public Content getContent(int index) {
		return contents.get(index);
	}
	
	/**
	 * @param key Ключ заменяемой строки
	 * @return контент контейнера с соответствующим ключом
	 */
	public VariableText getVariableText(VariableText.Key key) {
		
		// After setConsumed no variable text is found, so later setVariableText calls do nothing.
		if (consumed) {
			return null;
		}
		
		for (Content content : getContents()) {
			if (content instanceof VariableText && ((VariableText) content).getKey().equals(key)) {
				return (VariableText) content;
			}
		}
		
		return null;
	}
	
	/**
	 * @return Копия массива контентов контейнера
	 */
	public Content[] getContents() {
		// A copy is returned so callers can iterate while other threads add contents.
		return contents.toArray(new Content[contents.size()]);
	}
	
	/**
	 * @param content Добавляемый контент
	 */
	public void addContent(Content content) {
		// Contents added after setConsumed are dropped silently, and the action is not called for
		// them.
		if (consumed) {
			return;
		}
		contents.add(content);
		
		if (action != null) {
			action.contentAdded(content);
		}
	}

	/**
	 * устанавливает контенты контейнера недоступными для изменения
	 */
	public void setConsumed() {
		
		// The flag is set before recursing, so the freeze reaches the whole subtree, and this
		// container refuses additions during the pass.
		consumed = true;
		
		for (Content content : getContents()) {
			if (content instanceof Container) {
				((Container) content).setConsumed();
			}
		}
	}

	/**
	 * @param point Точка-курсор
	 * @param cursor Курсор на изображении
	 * @return Найденный блок, содержащий точку
	 */
	protected abstract Box getBoxAt(Point point, Point cursor);
	
	public Container() {
		contents = new SmartList<Content>();
		consumed = false;
	}
	
	/**
	 * @param action Действие, которое может быть связано с добавлением контента
	 */
	public static void setAddContentAdditionalAction(AddContentAdditionalAction action) {
		Container.action = action;
	}
	
}
