/*
 * Joins several Discretized children into one node-and-edge sequence, numbering each child's nodes
 * and edges after those of the children before it. compile caches each child's starting node and
 * edge offsets, and every accessor takes the lock and compiles on first use. It then scans the
 * offsets to find the owning child and forwards a local index to it. addDiscretized drops the
 * cache so the next read recomputes it.
 */
package evrilio.foxta.business.entity.geometry.discretized;

import evrilio.common.List2;
import evrilio.common.SecureArea;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.geometry.Discretizable;

public class CompoundDiscretized extends AbstractDiscretized {
	
	/**
	 * Children in insertion order; this order sets the combined numbering.
	 */
	private final List2<Discretized> discretizeds = new SmartList<>();
	private final Object lockObject = new Object();
	
	private boolean compiled;
	private int[] nodeIndices;
	private int[] edgeIndices;
	
	public CompoundDiscretized(Discretizable discretizable) {
		super(discretizable);
	}

	@Override
	public double getX(int index) {
		synchronized (lockObject) {
			if (!compiled)
				compile();
			// Linear scan for the last child whose start offset is at most index; with node counts
			// 3, 4 and 5 the offsets are 0, 3 and 7, so index 5 stops at i = 2 and asks child 1
			// for its node 2.
			int i = 1;
			while (i < discretizeds.size() && index >= nodeIndices[i]) i++;
			return discretizeds.get(i - 1).getX(index - nodeIndices[i - 1]);
		}
	}

	@Override
	public double getY(int index) {
		synchronized (lockObject) {
			if (!compiled)
				compile();
			int i = 1;
			while (i < discretizeds.size() && index >= nodeIndices[i]) i++;
			return discretizeds.get(i - 1).getY(index - nodeIndices[i - 1]);
		}
	}

	@Override
	public int getNodeCount() {
		synchronized (lockObject) {
			if (!compiled)
				compile();
			// The total is the last child's start offset plus its own count, so at least one child
			// must have been added.
			return nodeIndices[nodeIndices.length - 1] + discretizeds.getLast().getNodeCount();
		}
	}

	@Override
	public int getNode1Index(int index) {
		synchronized (lockObject) {
			if (!compiled)
				compile();
			int i = 1;
			while (i < discretizeds.size() && index >= edgeIndices[i]) i++;
			return discretizeds.get(i - 1).getNode1Index(index - edgeIndices[i - 1]);
		}
	}

	@Override
	public int getNode2Index(int index) {
		synchronized (lockObject) {
			if (!compiled)
				compile();
			int i = 1;
			while (i < discretizeds.size() && index >= edgeIndices[i]) i++;
			return discretizeds.get(i - 1).getNode2Index(index - edgeIndices[i - 1]);
		}
	}

	@Override
	public int getEdgeCount() {
		synchronized (lockObject) {
			if (!compiled)
				compile();
			return edgeIndices[edgeIndices.length - 1] + discretizeds.getLast().getEdgeCount();
		}
	}
	
	public CompoundDiscretized addDiscretized(Discretized discretized) {
		synchronized (lockObject) {
			// Offsets are taken from the children's counts at compile time, so adding a child
			// makes them stale.
			if (compiled) {
				compiled = false;
				nodeIndices = null;
				edgeIndices = null;
			}
			discretizeds.add(discretized);
		}
		return this;
	}

	@Override
	public SecureArea getArea() {
		SecureArea area = new SecureArea();
		for (Discretized discretized : discretizeds)
			area.add(discretized.getArea());
		return area;
	}
	
	private void compile() {
		// Entry 0 stays 0 from array creation; each later entry adds the previous child's count to
		// the previous offset.
		nodeIndices = new int[discretizeds.size()];
		edgeIndices = new int[discretizeds.size()];
		for (int i=1; i<nodeIndices.length; i++) {
			nodeIndices[i] = nodeIndices[i - 1] + discretizeds.get(i - 1).getNodeCount();
			edgeIndices[i] = edgeIndices[i - 1] + discretizeds.get(i - 1).getEdgeCount();
		}
		compiled = true;
	}

}
