package evrilio.foxta.business.entity;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.role.Role;
import javafx.util.Pair;

/**
 * Sorts a list of {@link Entity}s for display: by role class, then by the kind of group they
 * belong to, then by geometry class.
 * <p>
 * Each {@link AloneEntity} is filed under the pair (class of its role, <code>null</code>); each
 * {@link GroupEntity} is split into its inner alone entities, filed under the pair (class of the
 * group role, class of the group geometry wizard). Within a pair, entities are listed per
 * geometry class and keep the order of the source list.
 */
public class EntityFilter {

  private static final Comparator<Class<?>> BY_SIMPLE_NAME =
      Comparator.comparing(Class::getSimpleName);

  /**
   * Alone entities (no wizard) come before the groups of the same role.
   */
  private static final Comparator<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> PAIR_ORDER =
      Comparator.<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Class<?>>comparing(Pair::getKey, BY_SIMPLE_NAME)
          .thenComparing(Pair::getValue, Comparator.nullsFirst(BY_SIMPLE_NAME));

  private final Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> mappedEntities;
  private final List2<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> sortedRolesClasses;

  /**
   * The entities are read once, here; later changes to the source are not seen.
   */
  public EntityFilter(final Iterable<? extends Entity> entities) {
    // First pass: file every alone entity under its pair and geometry class, in source order.
    final Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> raw = new LinkedHashMap<>();
    for (final Entity entity : entities) {
      if (entity instanceof GroupEntity) {
        final GroupEntity<?> group = (GroupEntity<?>) entity;
        // A group without a role is dropped whole, inner entities included, even when they carry
        // roles of their own.
        if (group.getRole() == null) {
          continue;
        }
        // With no wizard the key is (role class, null), the same key that alone entities of that
        // role use, so this group's inner entities merge with them.
        final Class<? extends GroupGeometryWizard> wizardClass =
            group.getGroupGeometryWizard() == null ? null : group.getGroupGeometryWizard().getClass();
        for (final AloneEntity inner : group.getAloneEntities()) {
          // The key uses the group's role class; the inner entity's own role is not read.
          file(raw, new Pair<>(group.getRole().getClass(), wizardClass), inner);
        }
      } else if (entity instanceof AloneEntity) {
        final AloneEntity alone = (AloneEntity) entity;
        if (alone.getRole() == null) {
          continue;
        }
        file(raw, new Pair<>(alone.getRole().getClass(), null), alone);
      }
    }

    // Second pass: the same maps, with pairs and geometry classes in display order.
    sortedRolesClasses = new SmartList<>(raw.keySet());
    // Classes from different packages with the same simple name compare as equal, so this
    // comparator alone does not order them.
    sortedRolesClasses.sort(PAIR_ORDER);
    mappedEntities = new LinkedHashMap<>();
    for (final Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> pair : sortedRolesClasses) {
      final Map<Class<? extends Geometry>, List2<AloneEntity>> byGeometry = raw.get(pair);
      final List2<Class<? extends Geometry>> geometryClasses = new SmartList<>(byGeometry.keySet());
      geometryClasses.sort(BY_SIMPLE_NAME);
      final Map<Class<? extends Geometry>, List2<AloneEntity>> sorted = new LinkedHashMap<>();
      for (final Class<? extends Geometry> geometryClass : geometryClasses) {
        sorted.put(geometryClass, byGeometry.get(geometryClass));
      }
      mappedEntities.put(pair, sorted);
    }
  }

  private static void file(
      final Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> map,
      final Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> pair,
      final AloneEntity entity) {
    // This is checked before computeIfAbsent, so no pair or geometry entry is created for an
    // entity without a geometry. Every listed pair therefore holds at least one entity.
    if (entity.getGeometry() == null) {
      return;
    }
    map.computeIfAbsent(pair, p -> new LinkedHashMap<>())
        .computeIfAbsent(entity.getGeometry().getClass(), c -> new SmartList<>())
        .add(entity);
  }

  /**
   * The (role class, group wizard class) pairs found, ordered by role class name, alone entities
   * first, then by group wizard class name.
   */
  public Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> getSortedRolesClasses() {
    return sortedRolesClasses.cloneSequence();
  }

  /**
   * For each pair of {@link #getSortedRolesClasses()}, the alone entities per geometry class
   * (ordered by class name). Every pair of the sorted sequence has an entry.
   */
  public Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> getMappedEntities() {
    // The stored map itself is returned, so a change a caller makes is seen by every later call.
    return mappedEntities;
  }
}
