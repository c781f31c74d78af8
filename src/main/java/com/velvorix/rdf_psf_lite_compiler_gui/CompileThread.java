/*
 * Runs a compilation of the chosen layer compilers on a thread named "compiler", which starts as
 * soon as the object is built. On success the result message goes to the log and to the
 * Controller. On any Throwable it goes to the log and to an error dialog. Clearing the compiler
 * field at the end means stopCompilation and checkCompilationState act only while a job is
 * running.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;

import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CompileThread extends Thread {
    
    private com.velvorix.rdf_psf_lite_compiler.Compiler compiler;
    private Controller controller;
    private List<LayersCompiler> selectedCompilers;
    
    public CompileThread(Controller controller, com.velvorix.rdf_psf_lite_compiler.Compiler compiler, List<LayersCompiler> selectedCompilers){
        this.controller = controller;

        this.compiler = compiler;
        this.selectedCompilers = selectedCompilers;
        
        setName("compiler");
        start();
    }
    
    @Override
    public void run() {
        try {
            // The message is chosen before compiling. An empty list still calls compileLayers and
            // then reports the warning instead of success.
            String	message = selectedCompilers.size() == 0 ? "Warning: No layer choosen to compile." : 
                "Compilation successfully finished.\nPlease restart the viewer now.";
            compiler.compileLayers(selectedCompilers, false);
            Logger.getLogger(getClass().getName()).info(message);
            controller.showMessageBox(message);
        } catch(Throwable e) {
            e.printStackTrace();
            Logger.getLogger(getClass().getName()).error(
                    "Compilation failed: " + e.getMessage(), e);
            JOptionPane.showMessageDialog(null, "Compilation failed: "
                    + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // Reached after success or failure, so checkCompilationState reports false once run has
        // ended.
        compiler = null;
    }
    
    public void stopCompilation(){
        if (compiler != null)
            compiler.stopCompilation();
    }
    
    public boolean checkCompilationState() {
        // True only while a compiler is set and has not been asked to stop.
        return compiler != null && ! compiler.isStopping();
    }
}
