package br.com.elnonix.example;

import br.com.elnonix.t2.AccessPolicy;

/**
 * The example's customers under an operation name of the access tests (POLICY_CUSTOMERS.*), with a
 * query open to everyone (PUBLIC) and one open to any signed-in user (USER) beside its own
 * (RESTRICTED by default).
 */
public class PolicyCustomers extends Customers {

    @Override
    public String globalName() {
        return "POLICY_CUSTOMERS";
    }

    @Override
    protected void initFeatures() {
        super.initFeatures();
        addFeature(new FPublic());
        addFeature(new FUser());
    }

    public class FPublic extends FQuery {
        @Override
        public int getAccessPolicy() {
            return AccessPolicy.PUBLIC;
        }
    }

    public class FUser extends FQuery {
        @Override
        public int getAccessPolicy() {
            return AccessPolicy.USER;
        }
    }
}
