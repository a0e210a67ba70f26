/*
 * Holds one beneficiary entry as a type string plus a map of its details. Both are set once in the
 * constructor and read back through getters, and the map is kept as the same reference that was
 * passed in, so changes through either reference are shared.
 */
package com.example.ui.open_account.models;

import java.util.Map;

public class BeneficiaryListModel {
    private String type;
    private Map<String,String> beneficiaryInfo;

    public BeneficiaryListModel(String type, Map<String, String> beneficiaryInfo) {
        this.type = type;
        this.beneficiaryInfo = beneficiaryInfo;
    }

    public String getType() {
        return type;
    }

    public Map<String,String> getBeneficiaryInfo(){
        return beneficiaryInfo;
    }
}
