// Stand-in for the Branch deep-link attribution SDK (not served here): an init failure.
package io.branch.referral;

public class BranchError {

    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
