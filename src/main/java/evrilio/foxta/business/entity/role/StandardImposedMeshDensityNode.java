/*
 * Role with one editable double, starting at 0, that is read and written through
 * meshRatioProperty, listed by getProperties, displayed with the ratio labels, and stored in XML
 * under the attribute ratio. The constructor hooks the property so that each change calls
 * setAsModified on parentModifiable with this role. The importer builds an instance through the
 * same constructor, assigns parentModifiable from the reference container, and then sets the
 * value. Node population and validity never depend on the stored value: both report true for every
 * input.
 */
package evrilio.foxta.business.entity.role;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardImposedMeshDensityNode extends NonBlendableRole implements ImposedMeshDensityNode, 
        XMLExportable<StandardImposedMeshDensityNode, StandardImposedMeshDensityNode.StandardImposedMeshDensityNodeImporter> {
   
   /**
    * Named meshDensity internally but exposed as the ratio; meshRatioProperty hands out this same
    * object, so edits made through it trigger the listener registered in the constructor.
    */
   private final InternalDoubleProperty meshDensity;

   
   public StandardImposedMeshDensityNode() {
      super();
      this.meshDensity = new DefaultDoubleProperty("meshDensity", 0d);
      // The lambda looks up parentModifiable each time it runs, so a parent assigned after
      // construction, as the importer does, still receives the notification.
      meshDensity.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
   }


   @Override
   public DoubleProperty meshRatioProperty() {
      return meshDensity;
   }

   @Override
	public boolean populateNodeIfApplicable(Node node, Punctual point) {

	   // Succeeds for any node and point and leaves the node untouched.
	   return true;
	}

   @Override
   public boolean isValid() {
      return true;
   }


   @Override
   public Role cloneRole() {
      StandardImposedMeshDensityNode imposedNode = new StandardImposedMeshDensityNode();
      // Copies only the value; the copy gets its own property and listener from the constructor.
      imposedNode.meshDensity.initialize(this.meshDensity.get());
      return imposedNode;
   }

   @Override
   public String getTypeName() {
      return Resource.getLabel("densite_maillage_imposee");
   }

   @Override
   public Sequence<Property> getProperties() {
      return new SmartList()
         .add2(meshDensity);
   }
   

   @Override
   public Map<Property, PropertyPresenter> getPropertyPresenters() {
      Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
      propertyPresenters.put(meshDensity, 
            new DoublePropertyPresenter(
                  meshDensity, 
                  Resource.getLabel("ratio_symbole"),
                  Resource.getLabel("ratio"),
                  GUIFactory.DECIMAL_FORMATTER_00));
      
      return propertyPresenters;
   }


   @Override
   public void convertFrom(Role anotherRole) {
      
   }


   @Override
   public SmartElement exportToXML(String elementName) {
      SmartElement element = new DefaultSmartElement(elementName);
      // The simple class name is written as type, next to the value under ratio, which is the key
      // the importer reads back.
      element.setAttribute2("type", this.getClass().getSimpleName());
      element.setAttribute2("ratio", meshDensity.get());
      return element;
   }
   
   
   
   public static class StandardImposedMeshDensityNodeImporter implements XMLImporter<StandardImposedMeshDensityNode> {

      @Override
      public StandardImposedMeshDensityNode importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
         StandardImposedMeshDensityNode node = new StandardImposedMeshDensityNode();
         node.parentModifiable = referenceContainer.getReference("parentModifiable");
         node.meshDensity.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ratio"));
         return node;
      }
   }
}
