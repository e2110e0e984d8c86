/*
 * Keeps everything of CalculatorWebViewFragment except the favourite keys, so a saved lab test
 * lands with the resources under LabTests.
 */
package com.mivonia.professionalPortugese.ui.resources;

import com.mivonia.professionalPortugese.ui.calculator.CalculatorWebViewFragment;

/**
 * A lab test's page, given as a calculator's is (calculatorUrl, TopicName), but a favourite among
 * the resources.
 */
public class ResourceLabTestDetailFragment extends CalculatorWebViewFragment {

    @Override
    protected String getFavoritePrefix() {
        return "resource";
    }

    @Override
    protected String getFavoriteCategory() {
        return "LabTests";
    }
}
