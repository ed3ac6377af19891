package evrilio.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * What a property tells its listeners, through the Internal interfaces the business objects hold
 * their properties by.
 */
class PropertyNotificationTest {

	private final List<ModificationType> received = new ArrayList<>();

	@Test
	void aSetIsToldOnlyWhenTheValueChanges() {
		InternalDoubleProperty thickness = new DefaultDoubleProperty("thickness", 1.0);
		thickness.addModificationListener(received::add);
		thickness.set(2.0);
		// A set to the current value tells nothing, and initialize changes the value without
		// telling, so only the first set is heard.
		thickness.set(2.0);
		thickness.initialize(5.0);
		assertEquals(Arrays.asList(ModificationType.SET), received);
		assertEquals(5.0, thickness.get());
	}

	@Test
	void blankAndSetAreToldApart() {
		DefaultIntegerProperty count = new DefaultIntegerProperty("count", 3, false);
		count.addModificationListener(received::add);
		count.setBlank(true);
		count.set(4);
		assertEquals(Arrays.asList(ModificationType.BLANK, ModificationType.SET), received);
	}

	@Test
	void listenersSeeTheOldValueOfAScalarDuringASet() {
		InternalStringProperty name = new DefaultStringProperty("name", "old");
		List<String> seen = new ArrayList<>();
		// The listener reads the property during notification and still sees the value from before
		// the set.
		name.addModificationListener(type -> seen.add(name.get()));
		name.set("new");
		assertEquals(Arrays.asList("old"), seen);
		assertThrows(IllegalArgumentException.class, () -> name.set(null));
	}

	@Test
	void aListTellsEachKindOfChange() {
		InternalSwitchableListProperty<String> layers = new DefaultListProperty<>("layers");
		layers.addModificationListener(received::add);
		layers.add("sand");
		layers.add("clay");
		layers.zwitch("sand", "clay");
		// Removing an absent element tells nothing; remove(0) gives the REMOVE. The second clear,
		// on an empty list, tells nothing.
		layers.remove("gravel");
		layers.remove(0);
		layers.clear();
		layers.clear();
		assertEquals(Arrays.asList(ModificationType.ADD, ModificationType.ADD, ModificationType.SWITCH,
				ModificationType.REMOVE, ModificationType.CLEAR), received);
		assertEquals(0, layers.count());
	}
}
