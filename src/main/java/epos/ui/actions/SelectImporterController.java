/*
 * Branch controller whose base step comes from SelectImporterPanel. For each step it reads the
 * importer stored under "importerSelection", prints a console message when that importer has
 * properties, and returns null.
 */
package epos.ui.actions;

import epos.io.Importer;
import epos.ui.util.PropertyEditorBuilder;

import java.util.Map;

import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class SelectImporterController extends WizardBranchController{

    public SelectImporterController() {
        super(new SelectImporterPanel());
    }

    @Override
    protected WizardPanelProvider getPanelProviderForStep(String stepId, Map settings) {
        Importer importer = (Importer) settings.get("importerSelection");
        
        if(importer != null){
            if(PropertyEditorBuilder.hasProperties(importer)){
                System.out.println("Create config panel page....");
            }
        }
        return null;
    }
    
    

}
