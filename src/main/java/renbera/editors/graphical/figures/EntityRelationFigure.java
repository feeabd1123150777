/*
 * A freeform draw2d layer made opaque in its constructor, so it fills its own background.
 */
package renbera.editors.graphical.figures;

import org.eclipse.draw2d.FreeformLayer;

/**
 * EReasy의 Figure Layer이다.
 * 
 */
public class EntityRelationFigure extends FreeformLayer {
	public EntityRelationFigure() {
		setOpaque(true);
	}
}
