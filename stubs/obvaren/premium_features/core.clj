(ns obvaren.premium-features.core
  "Stand-in for the licence-token check of premium features. No token can be validated here, so no
  feature is ever available.")

(defn has-feature? [_feature]
  false)
